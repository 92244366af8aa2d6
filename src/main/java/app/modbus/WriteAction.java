/*
 * On a change, calls showPlain on the register table with "re4", then switches the value field to
 * the unit chosen in the type field.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Unit;

final class WriteAction implements ChangeListener {
	private RegisterEditPanel owner;

	WriteAction(RegisterEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		owner.registerTable.showPlain("re4");
		Unit unit = (Unit) owner.typeField.getValue();
		// The unit is set first, so updateOffsetScale and updateFieldStates both run with the new
		// unit in place.
		owner.valueField.setUnitSystem(unit);
		owner.updateOffsetScale();
		owner.updateFieldStates();
	}
}
