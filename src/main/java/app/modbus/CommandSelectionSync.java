package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Keeps the command list's selected index in step with its selection.
 */
final class CommandSelectionSync implements ChangeListener
{
    private CommandList list;

    CommandSelectionSync(CommandList list)
    {
        this.list = list;
    }

    @Override
    public final void onChange(ChangeEvent event)
    {
        // A null selection leaves the selected index as it was.
        CommandState command = (CommandState)list.selection.get();
        if (command != null)
            list.selectedIndex = list.indexOf(command);
    }
}
