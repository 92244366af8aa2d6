/*
 * On any mouse click, whatever its position, calls TraceWindow.showLineHelp for the owning trace
 * window.
 */
package app.modbus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableClickListener extends MouseAdapter {
    private TraceWindow owner;

    TableClickListener(TraceWindow tv) {
        owner = tv;
    }
    
    @Override
    public final void mouseClicked(MouseEvent ev) {
        TraceWindow.showLineHelp(owner);
    }

}
