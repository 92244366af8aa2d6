/*
 * Swing action for a toggle button: each time it fires, the button's selected state is copied into
 * the owner's function-enabled value.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

final class FunctionEnabledAction extends AbstractAction
    {
    private CommandEditor owner;

    FunctionEnabledAction (CommandEditor owner, String name)
        {
        super (name);
        this.owner = owner;
        }

    @Override
    public final void actionPerformed (ActionEvent evt)
        {
        // The event source must be an AbstractButton, otherwise this cast throws
        // ClassCastException.
        AbstractButton button = (AbstractButton) evt.getSource ();
        owner.functionEnabled.setValue (button.isSelected ());
        }
    }
