/*
 * Builds the form for a high-level write and turns its contents into a HighLevelWriteCommand. The
 * user picks a first register from the device's register list and enters how many values to write.
 * The chosen register is kept in the list's shared selection property, so the address combo, this
 * panel and any other view of the same list all see one selection. Changes to that selection or to
 * the count go to a single TraceForwardListener. setValue loads a saved command into the fields,
 * isValid checks them, and createCommand reads them back.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.ValueEditor;
import modbus.ModbusException;
import uk.co.norrotec.util.Property;

public final class HighLevelWritePanel implements SettingsView
{
    final ChangeSupport listeners;
    private final RegisterList check;
    private final MessagePanel settings;
    private final FormPanel panel;
    private final AddressComboField addressSelector;
    private final ValueEditor countInput;
    /**
     * Selection property of the register list, shared with other users of that list; it holds the
     * chosen Register or null.
     */
    private final Property selection;
    
    public HighLevelWritePanel(CommandHost context, DeviceSettings slaveConfig,
        MessagePanel settings)
    {
        EventThreads.assertEventDispatchThread();
        this.settings = settings;
        
        this.listeners = new ChangeSupport();
        check = slaveConfig.getRegisters();
        selection = check.getSelection();
        
        panel = new FormPanel();
        
        panel.addHeading("High-level Write");
        
        // The combo is created by the register list itself, and it is editable, so an address can
        // be typed as well as picked.
        addressSelector = check.createModel();
        addressSelector.setEditable(true);
        addressSelector.setTooltip("Address of first register");
        addressSelector.setMnemonic(KeyEvent.VK_A);
        panel.addField(addressSelector);
        
        // Count accepts 1..65535 and starts at 1.
        countInput = new IntegerField(settings, "Count", 1, 0xFFFF, 1);
        countInput.setTooltip("Number of values");
        countInput.setColumns(8);
        countInput.setMnemonic(KeyEvent.VK_O);
        panel.addField(countInput);
        
        // One listener instance serves both the selection and the count field.
        TraceForwardListener listener = new TraceForwardListener(this);
        selection.addListener(listener);
        countInput.addListener(listener);
    }
    
    @Override
    public final JPanel getPanel()
    {
        return (panel);
    }
    
    @Override
    public final String getTitle()
    {
        return ("High-level Write");
    }
    
    @Override
    public final String getName()
    {
        return ("cmd_write");
    }
    
    @Override
    public final String getDescription()
    {
        return ("High-level Write");
    }
    
    @Override
    public final void setEditable(boolean editable)
    {
        countInput.setEditable(editable);
        addressSelector.setEditable(editable);
    }
    
    @Override
    public final void setExpectedEnabled(boolean isActive)
    {
    }
    
    @Override
    public final void setActualEnabled(boolean isVisible)
    {
    }
    
    @Override
    public final boolean isValid()
    {
        // The count is checked first; if it is bad, the method returns before the register message
        // can be shown.
        if (!countInput.checkValue())
            return (false);
        Register register = (Register)selection.get();
        if (register == null)
        {
            settings.showError(
                "Address: Must select first register", new Action[0]);
            return (false);
        }
        return (true);
    }
    
    @Override
    public final void setSlaveId(int slaveId)
    {
    }
    
    @Override
    public final void setValue(CommandState state)
    {
        // With no command, only the count is reset, to 1; the current register selection is kept.
        if (state == null)
        {
            countInput.setValue(1);
        }
        else
        {
            HighLevelWriteCommand writeCommand =
                (HighLevelWriteCommand)state;
            // If getRegister rejects the address with ModbusException, the previous selection
            // stays in place, and the count is still loaded below.
            try
            {
                Register register =
                    check.getRegister(writeCommand.getAddress());
                selection.set(register);
            }
            catch (ModbusException exception)
            {
            }
            countInput.setValue(writeCommand.getCount());
        }
    }
    
    @Override
    public final void setResponse(ValueHolder response)
    {
        if (response == null)
            return;
        ModbusException error = response.getException();
        if (error != null)
            settings.showException(error);
    }
    
    @Override
    public final void refresh()
    {
    }
    
    @Override
    public final void addListener(ChangeListener listener)
    {
        listeners.addChangeListener(listener);
    }
    
    @Override
    public final CommandState createCommand(String type, ModbusException exception)
    {
        // The address comes from the selected Register, not from any text typed into the combo.
        // With nothing selected, no command is built and null is returned.
        Register register = (Register)selection.get();
        if (register == null)
            return (null);
        return (new HighLevelWriteCommand(
            type, register.getAddress(), (Integer)countInput.getValue()));
    }
}
