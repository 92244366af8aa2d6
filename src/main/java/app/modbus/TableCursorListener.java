/*
 * As the mouse moves, maps the pointer to a text offset in the trace window's text area. It shows
 * a hand cursor when lineAtOffset returns a non-null line there, and the default cursor otherwise.
 */
package app.modbus;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class TableCursorListener extends MouseMotionAdapter {
    private TraceWindow owner;

    TableCursorListener(TraceWindow tv) {
        owner = tv;
    }

    @Override
    public final void mouseMoved(MouseEvent ev) {
        int columnIndex = owner.textArea.viewToModel(ev.getPoint());
        String toolTip = TraceWindow.lineAtOffset(owner, columnIndex);
        owner.textArea.setCursor(toolTip == null ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

}
