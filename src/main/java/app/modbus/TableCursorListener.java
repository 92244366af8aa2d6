package app.modbus;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Shows a hand cursor over text positions that have a link, and the default cursor elsewhere.
 */
final class TableCursorListener extends MouseMotionAdapter {
    private TableView owner;

    TableCursorListener(TableView tv) {
        owner = tv;
    }

    @Override
    public final void mouseMoved(MouseEvent ev) {
        int columnIndex = owner.textPane.viewToModel(ev.getPoint());
        String toolTip = owner.linkAt(columnIndex);
        owner.view.showCursor(toolTip == null ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

}
