package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Unit;

/**
 * Updates the dependent fields when the radix field changes.
 */
final class ModeChangeListener2 implements ChangeListener {

    private RegisterAddPanel owner;

    ModeChangeListener2(RegisterAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate(ChangeEvent ev) {
	// Type is editable only for an undefined unit other than INTEGER; otherwise it is fixed at
	// radix 10.
	owner.registerTableComponent.setFilter("ra2");

	Unit radix = (Unit) owner.radixField.get();
	if (!radix.isDefined() && radix != Unit.INTEGER) {
	    owner.typeField.setEditable(true);
	} else {
	    owner.typeField.setEditable(false);
	    owner.typeField.setValue(10);
	    owner.valueField.setRadix(10);
	}
	owner.valueField.setUnit(radix);

	owner.updateFields();
    }
}
