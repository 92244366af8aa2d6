/*
 * When the expected-ID field validates, clears the value at the object table's selected address
 * and then refreshes the expected-ID list and the buttons. An invalid field, or an address with no
 * value, leaves everything unchanged.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdvanceSelectionAction implements ActionListener {

    private ReadDeviceIdPanel owner;

    AdvanceSelectionAction(ReadDeviceIdPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {

        if (!owner.expectedIdField.checkValue()) {
            return;
        }

        int index = owner.objectTable.getSelectedAddress();
        if (owner.objectTable.hasValue(index)) {
            owner.objectTable.clearValue(index);
            owner.refreshExpectedIdList();
            owner.updateButtons(false);
        }
    }

}
