package app.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Revalidates the page on an action event, such as Enter pressed in a text field.
 */
final class ActionValidator implements ActionListener {
	private Validatable callback;
		
	ActionValidator(RegistrationDialog owner, Validatable callback) {
		this.callback = callback;
	}

	/**
	 * validate the page when an action is performed
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The event itself is not used, so callers may pass null.
		callback.onFieldChanged();
	}
}
