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
    public final void onChange(ChangeEvent ev) {
	// Type is editable only for an undefined unit other than INTEGER; otherwise it is fixed at
	// radix 10.
	owner.registerTableComponent.showPlain("ra2");

	Unit radix = (Unit) owner.typeField.getValue();
	if (!radix.isFloat() && radix != Unit.int1) {
	    owner.radixField.setEnabled(true);
	} else {
	    owner.radixField.setEnabled(false);
	    owner.radixField.setRadix(10);
	    owner.valueField.setRadix(10);
	}
	owner.valueField.setUnitSystem(radix);

	owner.updateOffsetScale();
    }
}
