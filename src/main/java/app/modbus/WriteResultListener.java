package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Value;

/**
 * On a non-silent change, resizes the buffer to the length model first, then publishes the resized
 * values. The listener always fires.
 */
final class WriteResultListener implements ChangeListener {
    private DataEditor owner;

    WriteResultListener(DataEditor editor) {
        owner = editor;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        if (!ev.isSilent()) {
            owner.buffer.setLength((Integer)owner.lengthModel.getValue());
            Value data[] = owner.buffer.getValues();
            owner.valuesModel.setValue(data);
        }
        owner.listener.onChange(ev);
    }
}
