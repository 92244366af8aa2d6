/*
 * On non-silent changes, sets the write-registers panel's value model data type from the device
 * settings' big-value options, then forwards every change to the panel's listeners.
 */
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
    public final void onChange(ChangeEvent event) {
        if (!event.isSilent())
            panel.valuesModel.setDataType(target.getBigValues().getOptions());
        panel.listeners.dispatchChange(event);
    }
}
