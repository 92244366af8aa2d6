/*
 * On a button click, reloads the register edit panel's register and then refreshes its field
 * states to match the loaded data.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyAction2 implements ActionListener {
	private RegisterEditPanel owner;

	ApplyAction2(RegisterEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.loadRegister();
		owner.updateFieldStates();
	}
}
