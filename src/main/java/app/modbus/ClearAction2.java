/*
 * Swing action that drops the owner's pending edits and then clears its model.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearAction2 extends AbstractAction
    {
    private CommandEditor owner;

    ClearAction2 (CommandEditor owner, String name)
        {
        super (name);
        this.owner = owner;
        }

    @Override
    public final void actionPerformed (ActionEvent evt)
        {
        // Pending edits are discarded first, before the clear; unlike the apply action, no commit
        // or check is made.
        owner.editState.discard ();
        owner.model.clear ();
        }
    }
