/*
 * Keeps the stored row and the object table's selection in step with the hex text typed in the
 * expected-ID field. A silent event instead puts a plain message in the target panel. In both
 * cases the buttons are updated with the event's silent flag.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.ui.MessagePanel;

final class HexValueListener implements ChangeListener {

    private ReadDeviceIdPanel owner;
    private MessagePanel target;

    HexValueListener(ReadDeviceIdPanel owner, MessagePanel target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onChange(ChangeEvent ev) {

        if (!ev.isSilent()) {
            String hex = owner.expectedIdField.getText();
            // Empty text maps to -1, meaning no row; any other text is read as hexadecimal, so
            // "1A" gives 26.
            int selected = hex.equals("") ? -1 : Integer.parseInt(hex.trim(), 16);

            // The table is reselected only when the row actually changes.
            if (selected != owner.selectedRow) {
                // Save the new index and update interested parties
                owner.selectedRow = selected;
                owner.objectTable.selectAddress(selected);
            }
        } else {
            target.showPlain("DI3");
        }
        owner.updateButtons(ev.isSilent());
    }

}
