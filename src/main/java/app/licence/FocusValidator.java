package app.licence;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Forwards focus loss to the page's validation so the Continue button state is refreshed when the
 * user tabs out of a field.
 */
final class FocusValidator implements FocusListener {
	private Validatable callback;
		
	FocusValidator(RegistrationDialog owner, Validatable callback) {
		this.callback = callback;
	}

	//
	// implementation of FocusListener interface
	//
	
	@Override
	public final void focusGained(FocusEvent e) {
		// do nothing
	}

	/**
	 * Temporary losses, such as to a popup or another window, are ignored because the user has not
	 * left the field.
	 */
	@Override
	public final void focusLost(FocusEvent e) {
		// validate the page, unless this is a temporary focus loss
		if (!e.isTemporary())
			callback.onFieldChanged();
	}
	
}
