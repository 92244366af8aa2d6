/*
 * Builds the Swing form for a Read Holding Registers command. Slave ID, address, count, data type
 * and radix fields sit on the left, and a DataView over a register table model sits on the right.
 * Field changes reach the model and outside listeners through listener objects that are built with
 * this panel. setValue loads a saved command into both the fields and the model, and createCommand
 * reads them back. When the panel is editable, the model also keeps tester registers (expected
 * values), which are restored from commands and saved into them.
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

public class ReadHoldingRegistersPanel implements SettingsView {
    
    /**
     * Supplies the default slave ID and the big-value options, and its big-value changes are
     * forwarded to this panel.
     */
    private final DeviceSettings slave;
    /**
     * When false, tester registers are never restored or refreshed, and createCommand leaves out
     * the exception and the expected registers.
     */
    private final boolean editable;
    /**
     * Package-visible so that listener classes can pass change events on to this panel's
     * listeners.
     */
    final ChangeSupport listeners;

    private final JPanel panel;
    private final MessagePanel settings;
    
    /**
     * Register table model shared with the response view. It holds both the received registers and
     * the tester registers.
     */
    final RegisterTableModel2 request;
    
    private final DataView responseView;
    
    /**
     * This field and the editors below are package-visible because listener classes read them
     * directly.
     */
    final RadixOption radixField;

    final ValueEditor address;
    final ValueEditor count;
    final DataTypeSelector dataType;
    private final ValueEditor slaveIdField;
    
    /**
     * Build the 3 Read Holding Registers panel.
     */
    public ReadHoldingRegistersPanel(CommandHost context, final DeviceSettings slave,
        MessagePanel settings, boolean editable) {
        
        // Swing components are created and wired here, so construction must run on the event
        // dispatch thread.
        EventThreads.assertEventDispatchThread();
        this.slave = slave;
        this.settings = settings;
        this.editable = editable;
        this.listeners = new ChangeSupport();
        
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(UiSupport.createHeading("3 Read Holding Registers", 16), BorderLayout.NORTH);

        FormPanel form = new FormPanel();
        panel.add(form, BorderLayout.CENTER);

        FormPanel fields = new FormPanel();
        
        GridBagConstraints constraints = form.nextConstraints();
        form.add(fields, constraints);
        
        // The Slave ID field accepts only 1 to 255, so a general slave ID of 0 is shown as 1.
        int id = ((Integer) slave.getGeneralSettings().getSlaveIdProperty().get()).intValue();
        if (id == 0) {
            id = 1;
        }
        // Slave ID range is 1 to 255.
        slaveIdField = new IntegerField(
                settings, "Slave ID", 1, 255, id);
        slaveIdField.setTooltip("Slave identifier");
        slaveIdField.setColumns(4);
        slaveIdField.setMnemonic(KeyEvent.VK_I);
        fields.addField(slaveIdField);

        // Start address range is 0 to 65535, defaulting to 0.
        address = new IntegerField(
                settings, "Address", 0, 65535, 0);
        address.setTooltip("Address of first register");
        address.setColumns(8);
        address.setMnemonic(KeyEvent.VK_A);
        fields.addField(address);

        // Count range is 1 to 65535, defaulting to a single register.
        count = new IntegerField(
                settings, "Count", 1, 65535, 1);
        count.setTooltip("Number of values");
        count.setColumns(8);
        count.setMnemonic(KeyEvent.VK_O);
        fields.addField(count);

        dataType = new DataTypeSelector();
        fields.addField(dataType);

        radixField = new RadixOption(true);
        // Decimal is the starting radix; setValue(null) resets the radix to 10 as well.
        radixField.setRadix(10);
        fields.addField(radixField);

        // The model is seeded from the fields' current values so that it agrees with the form
        // before any listener fires.
        request = new RegisterTableModel2(slave.getBigValues().getOptions(),
        		(Integer) address.getValue(), (Unit) dataType.getValue(), radixField.getRadix(), (Integer) count.getValue(),
            editable, false);
        responseView = new DataView(
            "Received Data", request, settings, 10);
        
        // Reuses the same constraints but moves to the second column, placing the response view
        // beside the field group.
        constraints.gridx = 1;
        form.add(responseView, constraints);

        // Listeners

        var slaveIdListener = new ForwardingListener3(this);
        slaveIdField.addListener(slaveIdListener);
        responseView.addListener(slaveIdListener);
        
        // On a non-silent change, the type listener updates the model format and re-runs
        // setEditable(true). It passes every change on to this panel's listeners.
        dataType.addListener(new SelectionListener4(this));
        radixField.addListener(new HoldingRegistersRadixListener(this));
        address.addListener(new PollIntervalListener(this));
        count.addListener(new RetryListener(this));
        slave.getBigValues().addListener(
            new SettingsListener(this, slave));
    }
    
    @Override
    public final JPanel getPanel() {
        return panel;
    }
    
    @Override
    public final String getTitle() {
        return "3 Read Holding Registers";
    }
    
    @Override
    public final String getName() {
        return "cmd_3";
    }
    
    @Override
    public final String getDescription() {
        return "3 Read Holding Registers";
    }
    
    /**
     * Float types and int1 force decimal. For example, choosing a float type while the radix is 16
     * disables the radix field and sets both the field and the model back to 10, whatever active
     * is. Other types enable the radix field according to active.
     */
    @Override
    public final void setEditable(boolean active) {

        slaveIdField.setEnabled(active);
        dataType.setEnabled(active);
        Unit t = (Unit) dataType.getValue();
        if (t.isFloat() || (t == Unit.int1)) {
            radixField.setEnabled(false);
            radixField.setRadix(10);
            request.setBase(10);
        } else {
            radixField.setEnabled(active);
        }

        count.setEnabled(active);
        address.setEnabled(active);
        responseView.setEnabled(active);
    }
    
    @Override
    public final void setExpectedEnabled(boolean recording) {
        
        // Leaving recording mode first cancels any cell edit in progress, and only then is model
        // editing switched off.
        if (!recording) {
            responseView.cancelEditing();
        }
        request.setEditing(recording);
    }

    @Override
    public final void setActualEnabled(boolean enabled) {
        responseView.setDataVisible(enabled);
    }

    @Override
    public final boolean isValid() {
        // Checks the fields in a fixed order and returns false at the first one that fails, then
        // checks the response data last.
        assert EventQueue.isDispatchThread();
        if (!slaveIdField.checkValue()) {
            return false;
        }
        if (!dataType.checkValue()) {
            return false;
        }
        if (!radixField.checkValue()) {
            return false;
        }
        if (!count.checkValue()) {
            return false;
        }
        if (!address.checkValue()) {
            return false;
        }
        if (!responseView.isDataValid()) {
            return false;
        }
        return true;
    }
    
    @Override
    public final void setSlaveId(int id) {
        // Maps 0 to 1 in the same way as the constructor, because the field's minimum is 1.
        if (id == 0) {
            id = 1;
        }
        slaveIdField.setValue(id);
    }
    
    @Override
    public final void setValue(CommandState commandObj) {
        
        // No command resets everything to defaults: the general slave ID, address 0, count 1,
        // int16, radix 10, a one-row model, no response and cleared tester registers.
        if (commandObj == null) {
            int id = ((Integer) slave.getGeneralSettings().getSlaveIdProperty().get()).intValue();
            if (id == 0) {
                id = 1;
            }
            slaveIdField.setValue(id);
            address.setValue(0);
            count.setValue(1);
            dataType.setValue(Unit.int16);
            radixField.setValue(10);
            request.setStartAddress(0);
            request.setFormat(Unit.int16);
            request.setBase(10);
            request.resize(1);
            setResponse(null);
            restoreResult(null);
        } else {
            // Any other command type fails this cast.
            ReadHoldingRegistersCommand cmd =
                (ReadHoldingRegistersCommand) commandObj;
            slaveIdField.setValue(cmd.getSlaveId());
            address.setValue(cmd.getAddress());
            count.setValue(cmd.getCount());
            dataType.setValue(cmd.getType());
            radixField.setValue(cmd.getRadix());
            // The model is updated directly as well as through the fields, so it matches the
            // command whatever the field listeners do.
            request.setStartAddress(cmd.getAddress());
            request.setFormat(cmd.getType());
            request.setBase(cmd.getRadix());
            request.resize(cmd.getCount());
            setResponse(cmd.getActual());
            restoreResult(cmd.getResult());
        }
    }

    @Override
    public final void setResponse(ValueHolder responseMatch) {
        
        // No response clears the received registers.
        if (responseMatch == null) {
            request.resetRegisters();
        } else {
            // A non-null response must be a ValueMatch. Its values fill the received registers,
            // and any exception it carries is shown in the message panel.
            ValueMatch match = (ValueMatch) responseMatch;
            request.setRegisters(match.getValues());
            ModbusException exception = responseMatch.getException();
            if (exception != null) {
                settings.showException(exception);
            }
        }
    }
    
    private void restoreResult(ValueHolder result) {
        
        // Tester registers exist only in editable mode.
        if (!editable) {
            return;
        }
        // Any open cell edit is cancelled before the tester registers are replaced.
        responseView.cancelEditing();
        if (result == null) {
            request.resetTesterRegisters();
        } else {
            ValueMatch match = (ValueMatch) result;
            request.setTesterRegisters(match.getValues());
        }
    }
    
    @Override
    public final void refresh() {
        if (!editable) {
            return;
        }
        // Copies the received registers into the tester registers, so the last actual response
        // becomes the expected one.
        request.setTesterRegisters(request.getRegisters());
    }

    @Override
    public final void addListener(ChangeListener listener) {
        listeners.addChangeListener(listener);
    }
    
    @Override
    public final CommandState createCommand(
        String name, ModbusException exception) {
        
        // Only an editable panel records the exception and the tester registers into the command.
        // Otherwise the command carries only the request parameters.
        if (editable) {
            return new ReadHoldingRegistersCommand(name,
                (Integer) slaveIdField.getValue(), (Integer) address.getValue(), (Integer) count.getValue(),
                (Unit) dataType.getValue(), radixField.getRadix(),
                exception, request.getTesterRegisters());
        } else {
            return new ReadHoldingRegistersCommand(name,
                (Integer) slaveIdField.getValue(), (Integer) address.getValue(), (Integer) count.getValue(),
                (Unit) dataType.getValue(), radixField.getRadix());
        }
    }
}
