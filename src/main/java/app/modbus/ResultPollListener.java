package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.ui.MessagePanel;

final class ResultPollListener implements ChangeListener {

    private ScanPanel owner;
    private MessagePanel target;

    ResultPollListener(ScanPanel owner, MessagePanel target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        // A silent event shows a message but still synchronises the hex field below.
        if (ev.isSilent()) {
            target.showPlain("DI4");
        }

        // Update the displayed value
        int index = owner.indexModel.getIndex();
        // Only valid indices that differ from the current one rewrite the field, which avoids echo
        // loops.
        if (index >= 0 && index != owner.selectedIndex) {
            owner.selectedIndex = index;
            owner.hexField.setValue(HexFormatter.format(index));
        }

        // Update the buttons
        owner.setDirty(false);
    }

}
