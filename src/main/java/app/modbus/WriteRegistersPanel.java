/*
 * Builds the form for Modbus function 16, Write Multiple Holding Registers. Slave ID, start
 * address, count, data type and radix sit on the left, and a table of values on the right is
 * backed by a RegisterTableModel2. The model is created from the fields' starting values and the
 * device's big-value options. After that, a separate listener on each of type, radix, address and
 * count, and one on the big-value settings, receive this panel. setValue loads a
 * WriteMultipleRegistersCommand, or defaults, into both the fields and the model; createCommand
 * builds a command from the fields and the model's registers.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.ValueEditor;
import modbus.ModbusException;
import uk.co.norrotec.util.Unit;

public class WriteRegistersPanel implements SettingsView
{
    private final DeviceSettings slaveConfig;
    final ChangeSupport listeners;
    /**
     * Fixed at construction; it chooses which createCommand variant is used.
     */
    private final boolean editable;
    private final MessagePanel settings;
    private final JPanel panel;
    final ValueEditor addressField;
    /**
     * Holds the register values shown in the table. Its start address, format, base and size are
     * set from the fields above it.
     */
    final RegisterTableModel2 valuesModel;
    private final DataView valuesField;
    final RadixOption radixField;
    final ValueEditor countInput;
    final DataTypeSelector valuesInput;
    private final ValueEditor slaveIdField;
    
    public WriteRegistersPanel(CommandHost context, DeviceSettings slaveConfig,
        MessagePanel settings, boolean editable)
    {
        EventThreads.assertEventDispatchThread();
        
        this.slaveConfig = slaveConfig;
        this.settings = settings;
        this.editable = editable;
        
        listeners = new ChangeSupport();
        
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        
        panel.add(UiSupport.createHeading(
            "16 Write Multiple Holding Registers", 16), BorderLayout.NORTH);
        
        FormPanel form = new FormPanel();
        panel.add(form, BorderLayout.CENTER);
        
        FormPanel fields = new FormPanel();
        // The same constraints object is reused: the fields go into the first cell, and gridx is
        // set to 1 further down so the values table sits to their right.
        GridBagConstraints constraints = form.nextConstraints();
        form.add(fields, constraints);
        
        int slaveId =
            (Integer)slaveConfig.getGeneralSettings().getSlaveIdProperty().get();
        slaveIdField = new IntegerField(
            settings, "Slave ID", 0, 0xFF, slaveId);
        slaveIdField.setTooltip("Slave identifier");
        slaveIdField.setColumns(4);
        slaveIdField.setMnemonic(KeyEvent.VK_I);
        fields.addField(slaveIdField);
        
        addressField = new IntegerField(settings, "Address", 0, 0xFFFF, 0);
        addressField.setTooltip("Address of first register");
        addressField.setColumns(8);
        addressField.setMnemonic(KeyEvent.VK_A);
        fields.addField(addressField);
        
        // Count accepts 1..65535 and starts at 1; setValue uses it to size the values model.
        countInput = new IntegerField(settings, "Count", 1, 0xFFFF, 1);
        countInput.setTooltip("Number of values");
        countInput.setMnemonic(KeyEvent.VK_O);
        countInput.setColumns(8);
        fields.addField(countInput);
        
        valuesInput = new DataTypeSelector();
        fields.addField(valuesInput);
        
        // Radix starts at 10, and the model below is created with that base.
        radixField = new RadixOption(true);
        radixField.setRadix(10);
        fields.addField(radixField);
        
        // The model is built from the fields' values at this point: address 0, radix 10, count 1
        // and whatever type the selector starts with.
        valuesModel = new RegisterTableModel2(
            slaveConfig.getBigValues().getOptions(),
            (Integer)addressField.getValue(), (Unit)valuesInput.getValue(),
            (Integer)radixField.getValue(), (Integer)countInput.getValue(),
            false, true);
        
        valuesField = new DataView(
            "Values", valuesModel, settings, 10);
        valuesField.setMnemonic(KeyEvent.VK_V);
        constraints.gridx = 1;
        form.add(valuesField, constraints);
        
        // One listener watches both the slave ID and the values table.
        ResetListener3 registerChangeListener =
            new ResetListener3(this);
        slaveIdField.addListener(registerChangeListener);
        valuesField.addListener(registerChangeListener);
        
        valuesInput.addListener(new TypeSyncListener(this));
        radixField.addListener(new WriteRegistersRadixListener(this));
        addressField.addListener(new AddressSyncListener(this));
        countInput.addListener(new CountSyncListener2(this));
        
        // Changes to the device's big-value settings reach this panel through ResultSyncListener,
        // which is also given the device settings.
        slaveConfig.getBigValues().addListener(
            new ResultSyncListener(this, slaveConfig));
    }
    
    @Override
    public final JPanel getPanel()
    {
        return (panel);
    }
    
    @Override
    public final String getTitle()
    {
        return ("16 Write Multiple Holding Registers");
    }
    
    @Override
    public final String getName()
    {
        return ("cmd_16");
    }
    
    @Override
    public final String getDescription()
    {
        return ("16 Write Registers");
    }
    
    @Override
    public final void setEditable(boolean editable)
    {
        slaveIdField.setEditable(editable);
        valuesInput.setEditable(editable);
        // For float types and int1, the radix is locked at 10 whatever the editable argument says,
        // and the model's base is reset to match; other types get the requested editability.
        // Example: setEditable(true) with a float type still leaves radixField non-editable and
        // the model in base 10.
        Unit unit = (Unit)valuesInput.getValue();
        if (unit.isFloat() || (unit == Unit.int1))
        {
            radixField.setEditable(false);
            radixField.setRadix(10);
            valuesModel.setBase(10);
        }
        else
        {
            radixField.setEditable(editable);
        }
        countInput.setEditable(editable);
        addressField.setEditable(editable);
        valuesField.setEnabled(editable);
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
        // Fields are checked in order: slave ID, type, radix, count, address. The values table is
        // checked last, and the first failure stops the check.
        assert (EventQueue.isDispatchThread());
        if (!slaveIdField.checkValue())
            return (false);
        if (!valuesInput.checkValue())
            return (false);
        if (!radixField.checkValue())
            return (false);
        if (!countInput.checkValue())
            return (false);
        if (!addressField.checkValue())
            return (false);
        if (!valuesField.isDataValid())
            return (false);
        return (true);
    }

    @Override
    public final void setSlaveId(int slaveId)
    {
        slaveIdField.setValue(slaveId);
    }
    
    @Override
    public final void setValue(CommandState state)
    {
        // Any cell edit in progress is ended before the fields and the model are overwritten.
        valuesField.cancelEditing();
        if (state == null)
        {
            // Defaults are slave ID from the general settings, address 0, count 1, type int16 and
            // radix 10. The model is then set from those same field values, resized and told its
            // data changed.
            int slaveId =
                (Integer)slaveConfig.getGeneralSettings().getSlaveIdProperty().get();
            slaveIdField.setValue(slaveId);
            addressField.setValue(0);
            countInput.setValue(1);
            valuesInput.setValue(Unit.int16);
            radixField.setValue(10);
            valuesModel.setStartAddress(0);
            valuesModel.setFormat((Unit)valuesInput.getValue());
            valuesModel.setBase((Integer)radixField.getValue());
            valuesModel.resize((Integer)countInput.getValue());
            valuesModel.fireTableDataChanged();
        }
        else
        {
            WriteMultipleRegistersCommand writeCommand = (WriteMultipleRegistersCommand)state;
            slaveIdField.setValue(writeCommand.getSlaveId());
            addressField.setValue(writeCommand.getAddress());
            // Count is taken from the length of the command's value array, not stored separately.
            countInput.setValue(writeCommand.getValues().length);
            valuesInput.setValue(writeCommand.getType());
            radixField.setValue(writeCommand.getRadix());
            valuesModel.setStartAddress(writeCommand.getAddress());
            valuesModel.setFormat(writeCommand.getType());
            valuesModel.setBase(writeCommand.getRadix());
            // The model gets a copy of the array, so later edits in the table do not change the
            // command's own values.
            valuesModel.setRegisters(writeCommand.getValues().clone());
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
    public final CommandState createCommand(String cmdType, ModbusException exception)
    {
        // Editable panels include the given exception in the command; the other branch builds it
        // without one.
        if (editable)
        {
            return (new WriteMultipleRegistersCommand(
                cmdType, (Integer)slaveIdField.getValue(),
                (Integer)addressField.getValue(),
                (Unit)valuesInput.getValue(), (Integer)radixField.getValue(),
                valuesModel.getRegisters(), exception));
        }
        return (new WriteMultipleRegistersCommand(
            cmdType, (Integer)slaveIdField.getValue(),
            (Integer)addressField.getValue(),
            (Unit)valuesInput.getValue(), (Integer)radixField.getValue(),
            valuesModel.getRegisters()));
    }
}
