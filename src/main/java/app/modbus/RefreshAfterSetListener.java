/*
 * When the radix field changes, copies its radix to the value field first and then recomputes the
 * offset and scale.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class RefreshAfterSetListener implements ChangeListener {

    private RegisterAddPanel owner;

    RefreshAfterSetListener(RegisterAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
	owner.valueField.setRadix(owner.radixField.getRadix());
        owner.updateOffsetScale();
    }

}
