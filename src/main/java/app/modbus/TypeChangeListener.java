/*
 * Reacts to a new data type by showing a plain message in the register table and switching the
 * value field to that unit system. It then recomputes the offset and scale.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Unit;

/**
 * Updates the dependent fields when the data type field changes.
 */
final class TypeChangeListener implements ChangeListener {

    private RegisterAddPanel owner;

    TypeChangeListener(RegisterAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
	owner.registerTableComponent.showPlain("ra2");

	Unit type = (Unit) owner.typeField.getValue();
	// Only non-float types other than int1 offer a radix choice; for every other type, the radix
	// and value fields are forced back to base 10.
	if (!type.isFloat() && type != Unit.int1) {
	    owner.radixField.setEnabled(true);
	} else {
	    owner.radixField.setEnabled(false);
	    owner.radixField.setRadix(10);
	    owner.valueField.setRadix(10);
	}
	owner.valueField.setUnitSystem(type);

	owner.updateOffsetScale();
    }
}
