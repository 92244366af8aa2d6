/*
 * On a non-silent change, resizes the expected data to the count in the size field and shows the
 * resulting values as expected in the data field. Every change, silent or not, is then forwarded
 * to the panel's notifier.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Value;

final class WriteResultListener implements ChangeListener {
    private ReportSlaveIdPanel owner;

    WriteResultListener(ReportSlaveIdPanel editor) {
        owner = editor;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        if (!ev.isSilent()) {
            owner.expectedData.setCount((Integer)owner.expectedSizeField.getValue());
            Value data[] = owner.expectedData.getValues();
            owner.dataField.setExpected(data);
        }
        owner.changeNotifier.dispatchChange(ev);
    }
}
