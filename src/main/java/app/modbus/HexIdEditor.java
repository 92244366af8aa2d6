package app.modbus;

import app.ui.ItemValidator;

final class HexIdEditor implements ItemValidator {
	private ReadDeviceIdPanel owner;

	private HexIdEditor(ReadDeviceIdPanel owner, byte markerVar) {
		this.owner = owner;
	}

	/**
	 * When partial is set, the error display is cleared and the text is returned unchanged. A
	 * null return means the text was rejected.
	 */
	@Override
	public final String validate(String originalText, boolean partial) {
		// If parsing fails, -1 stays in place and is caught by the range check. For example, " 1a
		// " trims and parses as 26, which is accepted.
		int id = -1;

		if (partial) {
			owner.messagePanel.clear();
			return originalText;
		}

		try {
			id = Integer.parseInt(originalText.trim(), 16);
		} catch (NumberFormatException exc) {
			// Ignored
		}

		if ((id < 0) || (id > 255)) {
			owner.messagePanel.showError("ID must be hex integer in range 00..ff");
			return null;
		}

		owner.messagePanel.clear();
		return ObjectTablePanel.formatHex(id);
	}

	HexIdEditor(ReadDeviceIdPanel owner) {
		this(owner, (byte) 0);
	}
}
