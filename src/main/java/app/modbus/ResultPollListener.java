/*
 * Copies the object table's selection back into the stored row and the expected-ID text, then
 * updates the buttons. A silent event also puts a plain message in the target panel.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.ui.MessagePanel;

final class ResultPollListener implements ChangeListener {

    private ReadDeviceIdPanel owner;
    private MessagePanel target;

    ResultPollListener(ReadDeviceIdPanel owner, MessagePanel target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        if (ev.isSilent()) {
            target.showPlain("DI4");
        }

        // Update the displayed value
        int index = owner.objectTable.getSelectedAddress();
        // A negative index means nothing is selected and leaves the field untouched. An unchanged
        // index skips the rewrite, so the text appears as two-digit-or-longer hex, for example 26
        // shown through formatHex.
        if (index >= 0 && index != owner.selectedRow) {
            owner.selectedRow = index;
            owner.expectedIdField.setText(RegisterMapPanel.formatHex(index));
        }

        // Update the buttons
        owner.updateButtons(false);
    }

}
