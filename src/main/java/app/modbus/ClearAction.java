package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action to remove all commands from table.
 */
final class ClearAction extends AbstractAction {

    private CommandPanel commands;

    /** Create action to remove all commands from table.
     *
     * @param commands component to enable action.
     * @param name action name.
     */
    ClearAction (CommandPanel commands, String name) {

        super (name);

        this.commands = commands;

    }

    /** Respond to Clear action.
     *
     * @param event the action.
     */
    @Override
    public final void actionPerformed (ActionEvent event) {
        // The editor is reset before the model is emptied, so it stops editing a command that is
        // about to vanish.
        commands.messagePanel.clear ();
        commands.commandModel.clearCommands ();
        // Clearing counts as a clean state.
        commands.busy = false;
        commands.updateButtons ();
    }

}
