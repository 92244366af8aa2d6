package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class RowMoveListener implements ChangeListener
{
    private Register register;
    private RegisterList check;
    
     RowMoveListener(RegisterList check, Register register)
     {
        this.check = check;
        this.register = register;
     }
     
    /**
     * Notifies the table model that the row of the register has changed.
     */
    @Override
    public final void onChange(ChangeEvent event)
    {
        // The register may no longer be in the table; a negative index means no row is updated.
        int row = check.indexOf(register);
        if (row >= 0)
            check.listDataSupport.fireContentsChanged(check, row, row);
    }
}
