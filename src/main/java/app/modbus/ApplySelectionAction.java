package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplySelectionAction implements ActionListener {

    private ScanPanel owner;

    ApplySelectionAction(ScanPanel owner) {
        this.owner = owner;
    }

    /**
     * A negative selected index means nothing is chosen.
     */
    @Override
    public final void actionPerformed(ActionEvent ev) {
        if (!owner.hexField.isValid()) {
            return;
        }

        // Only act when an index is chosen and it can't be selected yet
        if (owner.selectedIndex >= 0
                && !owner.indexModel.canSelect(owner.selectedIndex)) {
            owner.indexModel.setPendingIndex(owner.selectedIndex);
            owner.indexModel.applyIndex(owner.selectedIndex);
            owner.updateControls();
            owner.setDirty(false);
        }
    }

}
