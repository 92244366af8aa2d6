/*
 * When the expected-ID field validates, initialises a value at the stored row and selects that
 * address in the object table. This happens only when a row is set (not -1) and it holds no value
 * yet. Afterwards the expected-ID list and the button states are refreshed.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplySelectionAction implements ActionListener {

    private ReadDeviceIdPanel owner;

    ApplySelectionAction(ReadDeviceIdPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        if (!owner.expectedIdField.checkValue()) {
            return;
        }

        // Only act when an index is chosen and it can't be selected yet
        if (owner.selectedRow >= 0
                && !owner.objectTable.hasValue(owner.selectedRow)) {
            owner.objectTable.initValue(owner.selectedRow);
            owner.objectTable.selectAddress(owner.selectedRow);
            owner.refreshExpectedIdList();
            owner.updateButtons(false);
        }
    }

}
