package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Refreshes the register panel on any change event.
 */
final class RefreshListener2 implements ChangeListener {
    private RegisterPanel panel;

    RefreshListener2(RegisterPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        panel.refresh();
    }
}
