/*
 * Swing action that drops the owner's pending edits and then asks the owner to reset.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetAction extends AbstractAction
    {
    private CommandEditor owner;

    ResetAction (CommandEditor owner, String name)
        {
        super (name);
        this.owner = owner;
        }

    @Override
    public final void actionPerformed (ActionEvent evt)
        {
        // Edits are discarded rather than committed before the reset.
        owner.editState.discard ();
        owner.reset ();
        }
    }
