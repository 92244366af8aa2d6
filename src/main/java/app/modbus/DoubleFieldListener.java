package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Pushes the offset field into the value field whenever the offset changes.
 */
final class DoubleFieldListener implements ChangeListener {

    private RegisterAddPanel owner;

    DoubleFieldListener(RegisterAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate(ChangeEvent ev) {
        owner.valueField.setOffset((Double) owner.offsetField.get());
    }

}
