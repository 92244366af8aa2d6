/*
 * Keeps a register table's selected row and its selectedAddress in step. When a selected row's
 * Diagnostic id differs from the stored address, that id becomes the selected address and the
 * table's listeners get a change event; picking the same address again fires nothing. When the
 * selection becomes empty, the row of the stored address is selected again.
 */
package app.modbus;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.events.ChangeEvent;

final class TableSelectionListener implements ListSelectionListener
{
    private RegisterMapPanel registerTable;

    TableSelectionListener(RegisterMapPanel registerTable)
    {
        this.registerTable = registerTable;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event)
    {
        // Ignore intermediate adjusting events.
        if (event.getValueIsAdjusting())
            return;
        int row = registerTable.table.getSelectedRow();
        if (row >= 0)
        {
            Diagnostic rowItem = (Diagnostic)registerTable.rows.get(row);
            int address = rowItem.id;
            // Comparing with the stored address stops repeated events for a row that is already
            // current.
            if (address != registerTable.selectedAddress)
            {
                registerTable.selectedAddress = address;
                registerTable.listeners.dispatchChange(
                    new ChangeEvent(this));
            }
        }
        else
        {
            // Nothing selected: reselect the row of the current address.
            row = registerTable.indexOfAddress(registerTable.selectedAddress);
            registerTable.selectRow(row);
        }
    }
}
