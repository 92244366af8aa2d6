package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Copies the write source value into the write editor on each change.
 */
final class WriteTableListener implements ChangeListener {
    private RegisterPanel panel;

    WriteTableListener(RegisterPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent evt) {
        panel.writeEditor.set(panel.writeSource.get());
    }
}
