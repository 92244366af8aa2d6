package app.modbus;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Listener for change of row selection in table.
 *
 * When a row is selected from the visual representation,
 * its command becomes the table's current selection.
 */
final class RowSelectionListener implements ListSelectionListener {

    private CommandPanel table;

    /** Create listener on table selection.
     *
     * @param table component whose selection is tracked.
     */
    RowSelectionListener (CommandPanel table) {
        this.table = table;
    }

    /** Respond to change of row selection in table.
     *
     * @param event details of selection change.
     */
    @Override
    public final void valueChanged (ListSelectionEvent event) {

        // Ignores intermediate events while the user drags, acting only on the final selection.
        if (event.getValueIsAdjusting ()) {
            return;
        }

        int selected = table.table.getSelectedRow ();

        // With no row selected the table selection is cleared to null.
        CommandState command =
            (selected < 0)
                ? null
                : table.commandModel.getCommand (selected);

        table.selectedCommand.set (command);

    }

}
