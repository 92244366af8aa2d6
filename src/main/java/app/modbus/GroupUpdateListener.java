package app.modbus;

import app.ui.UiSupport;
import uk.co.norrotec.util.Unit;

final class GroupUpdateListener implements ConfigListener {

    private RegisterAddPanel owner;

    GroupUpdateListener(RegisterAddPanel owner) {
        this.owner = owner;
    }

    /**
     * Applies the same value to every field; the type field follows the same radix rule as the
     * mode listener.
     */
    @Override
    public final void onConfig(ConfigData config) {
        owner.registerService.setValue(config.value);
        owner.registerSet.setValue(config.value);
        owner.addressField.setValue(config.value);
        owner.nameField.setValue(config.value);
        owner.valueField.setValue(config.value);
        owner.radixField.setValue(config.value);

	Unit radix = (Unit) owner.radixField.get();
	if (!radix.isDefined() && radix != Unit.INTEGER) {
	    owner.typeField.setEditable(config.value);
	} else {
	    owner.typeField.setEditable(false);
	    owner.typeField.setValue(10);
	    owner.valueField.setRadix(10);
	}
	owner.updateFields();

        owner.writeEnableField.setValue(config.value);
        // The add button is updated last, after the fields.
        UiSupport.setActive(owner.addButton, config.value);
    }

}
