package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action to remove one command from table.
 */
final class RemoveRowAction extends AbstractAction {

    private CommandPanel table;

    /** Create action to remove one command from table.
     *
     * @param table component to enable action.
     * @param name action name.
     */
    RemoveRowAction (CommandPanel table, String name) {

        super (name);

        this.table = table;

    }

    /** Respond to Remove Row action.
     *
     * @param event the action.
     */
    @Override
    public final void actionPerformed (ActionEvent event) {
        // Returns -1 with no selection, so nothing is removed then.
        int selected = table.table.getSelectedRow ();
        if (selected >= 0) {
            table.moveTo (selected);
        }
    }
}
