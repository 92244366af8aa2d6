package app.modbus;

import app.ui.UiSupport;
import uk.co.norrotec.util.Unit;

final class GroupUpdateListener implements CommandListener {

    private RegisterAddPanel owner;

    GroupUpdateListener(RegisterAddPanel owner) {
        this.owner = owner;
    }

    /**
     * Applies the same value to every field; the type field follows the same radix rule as the
     * mode listener.
     */
    @Override
    public final void flagsChanged(ConnectionFlags config) {
        owner.quantityField.setEnabled(config.active);
        owner.unitField.setEnabled(config.active);
        owner.addressField.setEnabled(config.active);
        owner.nameField.setEnabled(config.active);
        owner.valueField.setEnabled(config.active);
        owner.radixField.setEnabled(config.active);

	Unit radix = (Unit) owner.radixField.getValue();
	if (!radix.isFloat() && radix != Unit.int1) {
	    owner.typeField.setEnabled(config.active);
	} else {
	    owner.typeField.setEnabled(false);
	    owner.typeField.setRadix(10);
	    owner.valueField.setRadix(10);
	}
	owner.updateOffsetScale();

        owner.writeEnableField.setEnabled(config.active);
        // The add button is updated last, after the fields.
        UiSupport.setActive(owner.addButton, config.active);
    }

}
