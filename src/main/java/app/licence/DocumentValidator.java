package app.licence;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Revalidates the page on every edit, so button enablement tracks the text as it is typed.
 */
final class DocumentValidator implements DocumentListener {
	private Validatable callback;
		
	/**
	 * The owner argument is not stored; only the callback is kept.
	 */
	DocumentValidator(RegistrationDialog owner, Validatable callback) {
		this.callback = callback;
	}

	/**
	 * update state when any document is updated
	 */
	@Override
	public final void insertUpdate(DocumentEvent e) {
		// validate the page
		callback.onFieldChanged();
	}
	
	/**
	 * update state when any document is updated
	 */
	@Override
	public final void removeUpdate(DocumentEvent e) {
		// validate the page
		callback.onFieldChanged();
	}
	
	/**
	 * update state when any document is updated
	 */
	@Override
	public final void changedUpdate(DocumentEvent e) {
		// validate the page
		callback.onFieldChanged();
	}
}
