package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import app.events.EventThreads;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;

/**
 * Defines the current register from the register edit form.
 */
final class RegisterListener implements ActionListener {

	/**
	 * The byte argument only tells the two constructors apart and is not stored.
	 */
	private RegisterListener(final RegisterEditPanel owner, final byte unused) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Must run on the event dispatch thread because it reads and updates Swing state.
		EventThreads.assertEventDispatchThread();

		// If no register selected, do nothing
		if (owner.currentRegister == null) return;

		// Ensure register definition is valid
		if (!owner.areFieldsValid()) return;

		try {
			final int address = owner.currentRegister.getAddress();
			final int type = ((Unit) owner.typeField.getValue())
					.getSize();
			// define may throw CsvSyntaxException, in which case the definition and help id are
			// left unchanged.
			owner.check.validateRegister(address, type);
			owner.applyChanges();
			// The help id is reset only after a successful definition.
			owner.registerTable.showPlain("re3");
		} catch (final CsvSyntaxException x) {
			// The error message is prefixed with a fixed heading and carries the exception's own
			// help id.
			owner.registerTable
					.showError(x.getHelpId(),
							"Invalid register definition\n"
									+ x.getMessage(), new Action[0]);
		}
	}

	/**
	 * Creates a new <code>RegisterListener</code>
	 * 
	 * @param owner
	 *            The owning register edit panel
	 */
	RegisterListener(final RegisterEditPanel owner) {
		// Delegates to the private constructor with a zero byte.
		this(owner, (byte) 0);
	}

	private RegisterEditPanel owner;
}
