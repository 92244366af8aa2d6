/*
 * Writes the currently selected register to the device through the main window's connection
 * handler. It returns without doing anything when the window is not connected or when no register
 * is selected.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SendAction2 extends AbstractAction
{
    private MainFrame owner;

    SendAction2(MainFrame owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        if (!owner.isConnected())
            return;
        Register entry =
            (Register)owner.registers.getSelection().get();
        if (entry == null)
            return;
        
        owner.connectionHandler.writeRegister(entry.getAddress());
        }
}
