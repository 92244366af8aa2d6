package app.modbus;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Maintains the visibility state of the edit caret according to whether the
 * trace window has the keyboard focus or not.
 */
final class CaretFocusListener implements FocusListener {

	/**
	 * Creates a new <code>CaretFocusListener</code>
	 * 
	 * @param owner
	 *            The owning trace window
	 */
	CaretFocusListener(final TraceWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void focusGained(final FocusEvent event) {
		// The caret is shown only while the trace window has keyboard focus.
		owner.textArea.getCaret().setVisible(true);
	}

	@Override
	public final void focusLost(final FocusEvent event) {
		// Hiding the caret on focus loss keeps an unfocused window from showing a cursor.
		owner.textArea.getCaret().setVisible(false);
	}

	private TraceWindow owner;
}
