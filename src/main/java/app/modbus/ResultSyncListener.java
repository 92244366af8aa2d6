package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ResultSyncListener implements ChangeListener {
    private DeviceSettings target;
    private WriteRegistersPanel panel;

    ResultSyncListener(WriteRegistersPanel panel, DeviceSettings target) {
        this.panel = panel;
        this.target = target;
    }

    @Override
    public final void onResult(ChangeEvent event) {
        // Silent events skip resyncing the values model's type, but every event still reaches the
        // panel's listeners.
        if (!event.isSilent())
            panel.valuesModel.setType(target.getBigValues().getType());
        panel.listeners.fireEvent(event);
    }
}
