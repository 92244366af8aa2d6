/*
 * Checks serial speed text, clearing the message panel on success and showing an error with a null
 * result otherwise.
 */
package app.modbus;

import javax.swing.Action;

import app.ui.ItemValidator;
import app.ui.MessagePanel;

final class BaudRateValidator implements ItemValidator {
	private MessagePanel messageField;

	BaudRateValidator(SerialSettingsPanel panel, MessagePanel messageField) {
		this.messageField = messageField;
	}

	@Override
	public String validate(String text, boolean partial) {
		// Partial text passes unchecked.
		if (partial) {
			messageField.clear();
			return text;
		}
		try {
			int speed = Integer.parseInt(text);
			if (speed > 0) {
				messageField.clear();
				return text;
			}
		} catch (NumberFormatException e) {
			// handled below
		}
		// Reached for non-numeric or out-of-int-range text, and for 0 or negative speeds.
		messageField.showError("Speed: Must be a positive integer", new Action[0]);
		return null;
	}
}
