package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdvanceSelectionAction implements ActionListener {

    private ScanPanel owner;

    AdvanceSelectionAction(ScanPanel owner) {
        this.owner = owner;
    }

    /**
     * Does nothing while the hex field holds invalid input.
     */
    @Override
    public final void actionPerformed(ActionEvent ev) {

        if (!owner.hexField.isValid()) {
            return;
        }

        int index = owner.indexModel.getIndex();
        // The controls are updated and the dirty flag cleared only when the selection succeeds.
        if (owner.indexModel.canSelect(index)) {
            owner.indexModel.select(index);
            owner.updateControls();
            owner.setDirty(false);
        }
    }

}
