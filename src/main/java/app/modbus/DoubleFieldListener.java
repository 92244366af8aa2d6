/*
 * Whenever the offset field changes, its current value becomes the value field's lower bound. The
 * offset field must hold a Double.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class DoubleFieldListener implements ChangeListener {

    private RegisterAddPanel owner;

    DoubleFieldListener(RegisterAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        owner.valueField.setMinValue((Double) owner.offsetField.getValue());
    }

}
