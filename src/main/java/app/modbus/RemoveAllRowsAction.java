package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action to remove the table's listed commands.
 */
final class RemoveAllRowsAction extends AbstractAction {

    private CommandPanel commands;

    /** Create action to remove the table's listed commands.
     *
     * @param commands table component to enable action.
     *
     * @param name action name.
     */
    RemoveAllRowsAction (CommandPanel commands, String name) {

        super (name);

        this.commands = commands;

    }

    /** Respond to remove action.
     *
     * @param event the action.
     */
    @Override
    public final void actionPerformed (ActionEvent event) {
        // The editor is reset first so it does not keep editing a removed command.
        commands.messagePanel.clear ();
        // The list is taken before removal begins, so removing from the model does not disturb the
        // loop.
        CommandState[] list = commands.getSelectedCommands ();
        for (int i = 0; i < list.length; ++ i) {
            commands.commandModel.removeCommand (list[i]);
        }
        commands.busy = false;
        commands.updateButtons ();
    }

}
