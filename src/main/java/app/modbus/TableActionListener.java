package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener for the button that executes the table's commands.
 */
final class TableActionListener implements ActionListener {

    private CommandPanel table;

    /** Create action listener for execute button.
     *
     * @param table component listening for button action.
     */
    TableActionListener (CommandPanel table) {
        this.table = table;
    }

    /** Respond to execute button click.
     *
     * @param event button event.
     */
    @Override
    public final void actionPerformed (ActionEvent event) {
        // Runs the whole command list starting from the table's current index.
        table.sendCommands (table.getSelectedCommands (), table.sendToggle);
    }
}
