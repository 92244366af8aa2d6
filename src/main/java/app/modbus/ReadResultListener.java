/*
 * On a non-silent change, copies the expected data's length into the size field and its values
 * into the data field. Every change, silent or not, is then forwarded to the panel's notifier.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Value;

final class ReadResultListener implements ChangeListener {
    private ReportSlaveIdPanel owner;

    ReadResultListener(ReportSlaveIdPanel editor) {
        owner = editor;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        if (!ev.isSilent()) {
            Value data[] = owner.expectedData.getValues();
            owner.expectedSizeField.setValue(data.length);
            owner.dataField.setExpected(data);
        }
        owner.changeNotifier.dispatchChange(ev);
    }
}
