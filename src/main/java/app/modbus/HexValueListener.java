package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.ui.MessagePanel;

final class HexValueListener implements ChangeListener {

    private ScanPanel owner;
    private MessagePanel target;

    HexValueListener(ScanPanel owner, MessagePanel target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onChange(ChangeEvent ev) {

        if (!ev.isSilent()) {
            String hex = owner.hexField.getValue();
            // An empty field maps to -1, meaning no selection; other text is parsed as hex after
            // trimming.
            int selected = hex.equals("") ? -1 : Integer.parseInt(hex.trim(), 16);

            if (selected != owner.selectedIndex) {
                // Save the new index and update interested parties
                owner.selectedIndex = selected;
                owner.indexModel.applyIndex(selected);
            }
        } else {
            target.showPlain("DI3");
        }
        // Silent updates leave the panel dirty; user edits clear the dirty flag.
        owner.setDirty(ev.isSilent());
    }

}
