package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Value;

/**
 * On a non-silent change, refreshes the length and values models from the buffer. The owner's
 * listener is notified in either case.
 */
final class ReadResultListener implements ChangeListener {
    private DataEditor owner;

    ReadResultListener(DataEditor editor) {
        owner = editor;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        if (!ev.isSilent()) {
            Value data[] = owner.buffer.getValues();
            owner.lengthModel.setValue(data.length);
            owner.valuesModel.setValue(data);
        }
        owner.listener.onChange(ev);
    }
}
