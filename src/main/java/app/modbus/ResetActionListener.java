package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets the owning command edit panel.
 */
final class ResetActionListener implements ActionListener {

	/**
	 * Creates a new <code>ResetActionListener</code>
	 * 
	 * @param owner
	 *            The owning command edit panel
	 */
	ResetActionListener(final CommandEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Delegates entirely to the owner's field reset; this listener keeps no state of its own.
		owner.resetFields();
	}

	private CommandEditorPanel owner;
}
