/*
 * Keeps the register list's selectedIndex in step with its selection property. When the selection
 * becomes null, the previous index is left as it was.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SelectionSyncListener implements ChangeListener
{
    private RegisterList check;

    SelectionSyncListener(RegisterList check)
    {
        this.check = check;
    }
    @Override
    public final void onChange(ChangeEvent event)
    {
        Register entry = (Register)check.selection.get();
        if (entry != null)
            check.selectedIndex = check.indexOf(entry);
    }
}
