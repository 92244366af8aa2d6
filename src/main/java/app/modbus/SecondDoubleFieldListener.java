/*
 * Whenever the scale field changes, its current value becomes the value field's upper bound. The
 * scale field must hold a Double.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SecondDoubleFieldListener implements ChangeListener {

    private RegisterAddPanel owner;

    SecondDoubleFieldListener(RegisterAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        owner.valueField.setMaxValue((Double) owner.scaleField.getValue());
    }

}
