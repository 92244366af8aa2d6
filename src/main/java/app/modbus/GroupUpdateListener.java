/*
 * Enables or disables all the register-entry fields and the add button together, following the
 * ready flag of the new connection flags.
 */
package app.modbus;

import app.ui.UiSupport;
import uk.co.norrotec.util.Unit;

final class GroupUpdateListener implements CommandListener {

    private RegisterAddPanel owner;

    GroupUpdateListener(RegisterAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void flagsChanged(ConnectionFlags config) {
        owner.quantityField.setEnabled(config.ready);
        owner.unitField.setEnabled(config.ready);
        owner.addressField.setEnabled(config.ready);
        owner.nameField.setEnabled(config.ready);
        owner.valueField.setEnabled(config.ready);
        owner.typeField.setEnabled(config.ready);

	Unit radix = (Unit) owner.typeField.getValue();
	// The radix choice applies only to non-float types other than int1, and for those it follows
	// the ready flag. For every other type it is disabled, and both the radix and value fields go
	// back to base 10.
	if (!radix.isFloat() && radix != Unit.int1) {
	    owner.radixField.setEnabled(config.ready);
	} else {
	    owner.radixField.setEnabled(false);
	    owner.radixField.setRadix(10);
	    owner.valueField.setRadix(10);
	}
	owner.updateOffsetScale();

        owner.writeEnableField.setEnabled(config.ready);
        UiSupport.setActive(owner.addButton, config.ready);
    }

}
