package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Copies the read source value into the read editor on each change.
 */
final class ReadTableListener implements ChangeListener {
    private RegisterPanel panel;

    ReadTableListener(RegisterPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent evt) {
        panel.readEditor.set(panel.readSource.get());
    }
}
