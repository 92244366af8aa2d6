/*
 * Swing action that calls the owning editor's invoke method each time it fires; the event's
 * details are not used.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class InvokeAction extends AbstractAction
    {
    private CommandEditor owner;

    InvokeAction (CommandEditor owner, String name)
        {
        super (name);
        this.owner = owner;
        }

    @Override
    public final void actionPerformed (ActionEvent evt)
        {
        owner.invoke ();
        }
    }
