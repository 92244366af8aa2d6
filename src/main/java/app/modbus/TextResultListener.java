/*
 * On a non-silent change, encodes the expected-data text as UTF-8 bytes, makes them the expected
 * values, and updates the size and data fields. Every change is then forwarded to the panel's
 * notifier.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import java.io.UnsupportedEncodingException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueUtil;

final class TextResultListener implements ChangeListener {
    private ReportSlaveIdPanel owner;

    TextResultListener(ReportSlaveIdPanel editor) {
        owner = editor;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        if (ev.isSilent()) {
            return;
        }
        try {
            String originalText = owner.expectedDataText.getText();
            Value[] values = ValueUtil.fromBytes(originalText.getBytes("UTF-8"));
            owner.expectedData.setValues(values);
            owner.expectedSizeField.setValue(values.length);
            owner.dataField.setExpected(values);
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this exception cannot occur.
            throw new AssertionError("Unreachable");
        }
        owner.changeNotifier.dispatchChange(ev);
    }
}
