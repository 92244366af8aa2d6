/*
 * A Swing action, labelled with the given name, that runs the owner window's engine each time it
 * is triggered.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunAction extends AbstractAction
{
    private RegisterWindow owner;

    RunAction(RegisterWindow owner, String  name)
    {
        super(name);
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        owner.engine.run();
    }
}
