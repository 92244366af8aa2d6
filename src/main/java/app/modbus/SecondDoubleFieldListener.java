package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Pushes the scale field into the value field whenever the scale changes.
 */
final class SecondDoubleFieldListener implements ChangeListener {

    private RegisterAddPanel owner;

    SecondDoubleFieldListener(RegisterAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate(ChangeEvent ev) {
        owner.valueField.setScale((Double) owner.scaleField.get());
    }

}
