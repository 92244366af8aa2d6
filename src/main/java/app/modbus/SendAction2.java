package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SendAction2 extends AbstractAction
{
    private RegisterWindow owner;

    SendAction2(RegisterWindow owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Does nothing while disconnected or when no register is selected.
        if (!owner.connected.isConnected())
            return;
        RegisterEntry entry =
            (RegisterEntry)owner.selection.getSelected().get();
        if (entry == null)
            return;
        
        // Sends the selected register by its address.
        owner.engine.send(entry.getAddress());
        }
}
