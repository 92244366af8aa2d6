package app.modbus;

import app.events.EventThreads;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import modbus.BigValueFlags;
import uk.co.norrotec.util.CsvSyntaxException;

// Adds the registers described by the panel's fields
final class AddRegistersAction implements ActionListener
{
    private RegisterAddPanel panel;

    /**
     * Adds quantity consecutive registers from the start address, each advanced by the size of its
     * type, then moves the address field past the last one.
     */
    @Override
    public void actionPerformed (ActionEvent event)
    {
        EventThreads.assertEventDispatchThread();
        if (!RegisterAddPanel.checkInput (panel)) {
            return;
        }

        int quantity = ((Integer) panel.quantityField.getValue()).intValue();
        int startAddress = ((Integer) panel.addressField.getValue()).intValue();
        int p = startAddress;
        // thisaddr is the next free address, and p ends up as the address of the last register
        // added.
        int thisaddr = startAddress;
        String name = (String) panel.nameField.getValue();
        String units = (String) panel.unitField.getValue();
        int service = panel.writeEnableField.getSelectedIndex();
        double offset = ((Double) panel.offsetField.getValue()).doubleValue();
        double scale = ((Double) panel.scaleField.getValue()).doubleValue();
        boolean reversed = ((Boolean) panel.typeField.getValue()).booleanValue();
        BigValueFlags flags = panel.registerService.getFlags();

        // The whole range is checked before anything is added, so an invalid definition adds no
        // registers.
        try
        {
            panel.registerService.checkAdd (startAddress,
                                panel.registerSet.getSelection().getType(),
                                quantity);
        }
        catch (CsvSyntaxException e)
        {
            panel.panel.showError (e.getHelpId(),
                                "Invalid register definition\n" +
                                        e.getMessage(),
                                new Action[0]);
            return;
        }
        for (int i = 0; i < quantity; i++)
        {
            RegisterEntry re = new RegisterEntry (thisaddr);
            re.setName (name);
            re.setUnits (units);
            re.setFormat (panel.registerSet.getFormat());
            re.setService (service);
            re.setOffset (offset);
            re.setScale (scale);
            re.setReversed (reversed);
            panel.registerService.addRegister (re);
            p = thisaddr;
            // Step by the register's size in address units: for example, 3 registers of size 2
            // from 100 land at 100, 102 and 104, and the next address is 106.
            thisaddr += flags.sizeOf (re.getFormat().getType());
        }
        // Commits once after the loop, not after each register.
        panel.registerService.commit();
        panel.addressField.setValue (Integer.valueOf (thisaddr));
        panel.panel.showInfo ((quantity == 1) ?
            "Register " + startAddress + " added" :
            "Registers " + startAddress + " to " + p + " added");
    }

    AddRegistersAction (RegisterAddPanel p)
    {
        panel = p;
    }

}
