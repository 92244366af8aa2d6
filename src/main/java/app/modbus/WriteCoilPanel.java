/*
 * Builds the form for Modbus function 5, Write Single Coil: a slave ID, a coil address and an
 * OFF/ON choice. It converts between these fields and a WriteSingleCoilCommand. setValue fills the
 * fields from a command, or from defaults when given null; isValid checks each field;
 * createCommand reads them back into a new command. Edits to any of the three fields go to one
 * ForwardResultListenerB. The editable flag given at construction decides which command
 * constructor createCommand uses.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.ChoiceField;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.ValueEditor;
import modbus.ModbusException;

public final class WriteCoilPanel implements SettingsView
{
    private final DeviceSettings slaveConfig;
    final ChangeSupport listeners;
    /**
     * Fixed at construction. Unlike the argument to setEditable, it only chooses the createCommand
     * variant.
     */
    private final boolean editable;
    private final MessagePanel settings;
    private final FormPanel panel;
    private final ValueEditor valueInput;
    private final ValueEditor addressField;
    private final ValueEditor slaveIdField;
    
    public WriteCoilPanel(CommandHost context, DeviceSettings slaveConfig,
        MessagePanel settings, boolean editable)
    {
        EventThreads.assertEventDispatchThread();
        
        this.slaveConfig = slaveConfig;
        this.settings = settings;
        this.editable = editable;
        
        this.listeners = new ChangeSupport();
        
        this.panel = new FormPanel();
        
        panel.addHeading("5 Write Single Coil");
        
        // The initial slave ID is read from the device's general settings; the field accepts
        // 0..255.
        int slaveId =
            (Integer)slaveConfig.getGeneralSettings().getSlaveIdProperty().get();
        slaveIdField = new IntegerField(
            settings, "Slave ID", 0, 0xFF, slaveId);
        slaveIdField.setTooltip("Slave identifier");
        slaveIdField.setColumns(4);
        slaveIdField.setMnemonic(KeyEvent.VK_I);
        panel.addField(slaveIdField);
        
        // Coil address accepts 0..65535 and starts at 0.
        addressField = new IntegerField(settings, "Address", 0, 0xFFFF, 0);
        addressField.setTooltip("Address of coil");
        addressField.setColumns(8);
        addressField.setMnemonic(KeyEvent.VK_A);
        panel.addField(addressField);
        
        // The choice maps false to "0 (OFF)" and true to "1 (ON)", so getValue returns a Boolean.
        valueInput = new ChoiceField(
            "Value",
            new Boolean[] {false, true},
            new String[] {"0 (OFF)", "1 (ON)"},
            false, false);
        valueInput.setTooltip("Set coil to 1 (ON) or 0 (OFF)");
        valueInput.setMnemonic(KeyEvent.VK_V);
        panel.addField(valueInput);
        
        // One listener instance is shared by all three fields.
        ForwardResultListenerB listener = new ForwardResultListenerB(this);
        slaveIdField.addListener(listener);
        addressField.addListener(listener);
        valueInput.addListener(listener);
    }

    @Override
    public final JPanel getPanel()
    {
        return (panel);
    }

    @Override
    public final String getTitle()
    {
        return ("5 Write Single Coil");
    }
    
    @Override
    public final String getName()
    {
        return ("cmd_5");
    }
    
    @Override
    public final String getDescription()
    {
        return ("5 Write Coil");
    }
    
    @Override
    public final void setSlaveId(int slaveId)
    {
        slaveIdField.setValue(slaveId);
    }

    @Override
    public final void setEditable(boolean editable)
    {
        slaveIdField.setEditable(editable);
        addressField.setEditable(editable);
        valueInput.setEditable(editable);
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
        // Fields are checked in display order, and the first failure ends the check; later fields
        // are then not checked.
        EventThreads.assertEventDispatchThread();
        if (!slaveIdField.checkValue())
            return (false);
        if (!addressField.checkValue())
            return (false);
        if (!valueInput.checkValue())
            return (false);
        return (true);
    }
    
    @Override
    public final void setValue(CommandState state)
    {
        // Null resets the form: the slave ID is read from the general settings at call time, the
        // address goes to 0 and the coil to OFF.
        if (state == null)
        {
            int slaveId =
                (Integer)slaveConfig.getGeneralSettings().getSlaveIdProperty().get();
            slaveIdField.setValue(slaveId);
            addressField.setValue(0);
            valueInput.setValue(false);
        }
        else
        {
            // A state of any other command type fails this cast with ClassCastException.
            WriteSingleCoilCommand writeCommand =
                (WriteSingleCoilCommand)state;
            slaveIdField.setValue(writeCommand.getSlaveId());
            addressField.setValue(writeCommand.getAddress());
            valueInput.setValue(writeCommand.getValue());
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
        // Editable panels pass the given exception into the command; otherwise the command is
        // built without it.
        if (editable)
            return (new WriteSingleCoilCommand(
                type, (Integer)slaveIdField.getValue(),
                (Integer)addressField.getValue(),
                (Boolean)valueInput.getValue(), exception));
        return (new WriteSingleCoilCommand(
            type, (Integer)slaveIdField.getValue(),
            (Integer)addressField.getValue(),
            (Boolean)valueInput.getValue()));
    }
}
