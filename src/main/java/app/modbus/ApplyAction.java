/*
 * Swing action that applies the owning editor's model, but only once the editor's pending edits
 * have committed.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ApplyAction extends AbstractAction
    {
    private CommandEditor owner;

    ApplyAction (CommandEditor owner, String name)
        {
        super (name);
        this.owner = owner;
        }

    @Override
    public final void actionPerformed (ActionEvent evt)
        {
        // A false result from commit stops here, so apply never runs while edits are still
        // uncommitted.
        if (! owner.editState.commit ())
            {
            return;
            }
        owner.model.apply ();
        }
    }
