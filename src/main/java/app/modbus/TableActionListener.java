package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener for the button that executes the table's commands.
 */
final class TableActionListener implements ActionListener {

    private CommandTable table;

    /** Create action listener for execute button.
     *
     * @param table component listening for button action.
     */
    TableActionListener (CommandTable table) {
        this.table = table;
    }

    /** Respond to execute button click.
     *
     * @param event button event.
     */
    @Override
    public final void actionPerformed (ActionEvent event) {
        // Runs the whole command list starting from the table's current index.
        table.execute (table.getCommands (), table.index);
    }
}
