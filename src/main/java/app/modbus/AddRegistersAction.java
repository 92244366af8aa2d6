/*
 * Turns the add-register form into a run of registers. Once the panel's fields pass their own
 * checks, it reads every field and asks panel.check to validate the whole address range. It then
 * creates one Register per requested count, each with the same settings, at consecutive addresses.
 * After the batch it rebuilds the index, moves the address field past the last register so the
 * next add continues from there, and reports the result in the table's message area.
 */
package app.modbus;

import app.events.EventThreads;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import modbus.BigValueFlags;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

// Adds the registers described by the panel's fields
final class AddRegistersAction implements ActionListener
{
    private RegisterAddPanel panel;

    @Override
    public void actionPerformed (ActionEvent event)
    {
        // Reads Swing field values and updates them, so it must run on the event dispatch thread.
        EventThreads.assertEventDispatchThread();
        if (!panel.areFieldsValid ()) {
            return;
        }

        int quantity = ((Integer) panel.quantityField.getValue()).intValue();
        int startAddress = ((Integer) panel.addressField.getValue()).intValue();
        // p ends up as the address of the last register added, for the summary message, while
        // thisaddr is always where the next register would go.
        int p = startAddress;
        int thisaddr = startAddress;
        String name = (String) panel.nameField.getValue();
        String units = (String) panel.unitField.getValue();
        boolean writable = ((Boolean) panel.writeEnableField.getValue()).booleanValue();
        double offset = ((Double) panel.offsetField.getValue()).doubleValue();
        double scale = ((Double) panel.scaleField.getValue()).doubleValue();
        int radix = panel.radixField.getRadix();
        Unit type = (Unit) panel.typeField.getValue();
        Value value = panel.valueField.getUnit();
        BigValueFlags flags = panel.check.getByteLayout();

        try
        {
            // The whole range is checked before anything is added, so a rejected definition leaves
            // panel.check unchanged.
            panel.check.validateRange (startAddress,
                                type.getSize(),
                                quantity);
        }
        catch (CsvSyntaxException e)
        {
            panel.registerTableComponent.showError (e.getHelpId(),
                                "Invalid register definition\n" +
                                        e.getMessage(),
                                new Action[0]);
            return;
        }
        for (int i = 0; i < quantity; i++)
        {
            Register re = new Register (thisaddr);
            re.setName (name);
            re.setUnit (units);
            re.setType (type);
            re.setWritable (writable);
            re.setOffset (offset);
            re.setScale (scale);
            re.setRadix (radix);
            re.setValue (value);
            panel.check.add (re);
            p = thisaddr;
            // Each register takes flags.addressCount(size) addresses: start 100, quantity 3 and a
            // count of 2 give registers at 100, 102 and 104, the address field becomes 106 and the
            // message reads "Registers 100 to 104 added".
            thisaddr += flags.addressCount (type.getSize());
        }
        // Called once after the whole batch has been added.
        panel.check.rebuildIndex();
        panel.addressField.setValue (Integer.valueOf (thisaddr));
        panel.registerTableComponent.showInfo ((quantity == 1) ?
            "Register " + startAddress + " added" :
            "Registers " + startAddress + " to " + p + " added");
    }

    AddRegistersAction (RegisterAddPanel p)
    {
        panel = p;
    }

}
