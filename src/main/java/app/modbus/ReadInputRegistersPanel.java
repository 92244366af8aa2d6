/*
 * Builds and drives the editor panel for the Modbus Read Input Registers command: slave ID,
 * address, count, data type and radix fields next to a table of received data. setValue copies a
 * command into the fields and the table model, or sets defaults when given null. createCommand
 * reads the fields back into a new command. When the panel is editable, the model also holds
 * tester registers, which updateResult, refresh and createCommand use. When it is not editable,
 * those steps are skipped and the commands it builds carry no values.
 */
package app.modbus;

import java.awt.BorderLayout;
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

/**
 * The Modbus "Read Input Registers" command panel
 */
public final class ReadInputRegistersPanel implements SettingsView {

    private final DeviceSettings deviceSettings;
    /**
     * Holds the listeners added through addListener.
     */
    final ChangeSupport listeners;
    private final boolean editable;
    private final MessagePanel notifier;
    private final JPanel panel;
    /**
     * Holds the received registers and, when the panel is editable, the tester registers.
     */
    final RegisterTableModel2 dataModel;
    private final DataView dataView;

    final RadixOption radixField;

    final ValueEditor addressField;
    final ValueEditor countField;
    final DataTypeSelector dataTypeField;
    private final ValueEditor slaveIdField;

    public ReadInputRegistersPanel(CommandHost host,
            DeviceSettings deviceSettings, MessagePanel notifier,
            boolean editable) {
        EventThreads.assertEventDispatchThread();
        this.deviceSettings = deviceSettings;
        this.notifier = notifier;
        this.editable = editable;
        listeners = new ChangeSupport();
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(UiSupport.createHeading(
                "4 Read Input Registers", 16),
                BorderLayout.NORTH);

        FormPanel form = new FormPanel();
        panel.add(form, BorderLayout.CENTER);

        FormPanel fields = new FormPanel();
        GridBagConstraints c = form.nextConstraints();
        form.add(fields, c);

        // A configured slave ID of 0 is shown as 1, because the field only accepts 1..255. For
        // example, a device slave ID of 0 opens the panel with 1.
        int slaveId = ((Integer) deviceSettings.getGeneralSettings().getSlaveIdProperty().get()).intValue();
        if (slaveId == 0) {
            slaveId = 1;
        }
        slaveIdField = new IntegerField(notifier, "Slave ID", 1, 255, slaveId);
        slaveIdField.setTooltip("Slave identifier");
        slaveIdField.setColumns(4);
        slaveIdField.setMnemonic(KeyEvent.VK_I);
        fields.addField(slaveIdField);

        addressField = new IntegerField(notifier, "Address", 0, 65535, 0);
        addressField.setTooltip("Address of first register");
        addressField.setColumns(8);
        addressField.setMnemonic(KeyEvent.VK_A);
        fields.addField(addressField);

        // Count allows up to 65535 values.
        countField = new IntegerField(notifier, "Count", 1, 65535, 1);
        countField.setTooltip("Number of values");
        countField.setColumns(8);
        countField.setMnemonic(KeyEvent.VK_O);
        fields.addField(countField);

        dataTypeField = new DataTypeSelector();
        fields.addField(dataTypeField);

        radixField = new RadixOption(true);
        radixField.setRadix(10);
        fields.addField(radixField);

        // The model is built from the fields' starting values: address 0, the selector's starting
        // type, radix 10 and count 1. It also gets the big-value options from the device settings.
        dataModel = new RegisterTableModel2(deviceSettings.getBigValues().getOptions(), (Integer) addressField.getValue(), (Unit) dataTypeField.getValue(), (Integer) radixField.getValue(), (Integer) countField.getValue(), editable, false);
        dataView = new DataView("Received Data", dataModel, notifier, 10);
        c.gridx = 1;
        form.add(dataView, c);

        // One clear listener watches both the slave ID field and the data view.
        ClearListener2 clearListener = new ClearListener2(this);
        slaveIdField.addListener(clearListener);
        dataView.addListener(clearListener);
        dataTypeField.addListener(new DataTypeListener(this));
        radixField.addListener(new InputRegistersRadixListener(this));
        addressField.addListener(new WriteDoneListener(this));
        countField.addListener(new ReadDoneListener(this));
        // Changes to the device's big-value options are also watched, through a listener that is
        // given the device settings.
        deviceSettings.getBigValues().addListener(new ResultListener4(this, deviceSettings));
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    @Override
    public String getTitle() {
        return "4 Read Input Registers";
    }

    @Override
    public String getName() {
        return "cmd_4";
    }

    @Override
    public String getDescription() {
        return "4 Read Input Registers";
    }

    @Override
    public void setEditable(boolean state) {
        slaveIdField.setEnabled(state);
        dataTypeField.setEnabled(state);
        // Floating-point types and int1 force decimal whatever state is: the radix field is
        // disabled and set to 10, and the model's base follows. For example, with a float type and
        // state true, the radix still stays disabled at 10.
        Unit type = (Unit) dataTypeField.getValue();
        if (type.isFloat() || type == Unit.int1) {
            radixField.setEnabled(false);
            radixField.setRadix(10);
            dataModel.setBase(10);
        } else {
            radixField.setEnabled(state);
        }
        countField.setEnabled(state);
        addressField.setEnabled(state);
        dataView.setEnabled(state);
    }

    @Override
    public void setExpectedEnabled(boolean active) {
        // Switching expected mode off first cancels any cell edit in progress, so no edit stays
        // open.
        if (!active) {
            dataView.cancelEditing();
        }
        dataModel.setEditing(active);
    }

    @Override
    public void setActualEnabled(boolean visible) {
        dataView.setDataVisible(visible);
    }

    /**
     * Returns true only when every field passes checkValue and the view's data is valid. The first
     * check that fails stops the rest.
     */
    @Override
    public boolean isValid() {
        EventThreads.assertEventDispatchThread();
        if (!slaveIdField.checkValue()) {
            return false;
        }
        if (!dataTypeField.checkValue()) {
            return false;
        }
        if (!radixField.checkValue()) {
            return false;
        }
        if (!countField.checkValue()) {
            return false;
        }
        if (!addressField.checkValue()) {
            return false;
        }
        if (!dataView.isDataValid()) {
            return false;
        }
        return true;
    }

    @Override
    public void setSlaveId(int slaveId) {
        // Maps 0 to 1, the same way the constructor does.
        if (slaveId == 0) {
            slaveId = 1;
        }
        slaveIdField.setValue(slaveId);
    }

    @Override
    public void setValue(CommandState node) {
        // A null node resets every field and the model to defaults and clears both the received
        // and the tester registers.
        if (node == null) {
            int slaveId = ((Integer) deviceSettings.getGeneralSettings().getSlaveIdProperty().get()).intValue();
            if (slaveId == 0) {
                slaveId = 1;
            }
            slaveIdField.setValue(slaveId);
            addressField.setValue(0);
            countField.setValue(1);
            Unit format = Unit.int16;
            dataTypeField.setValue(format);
            radixField.setValue(10);
            dataModel.setStartAddress(0);
            dataModel.setFormat(format);
            dataModel.setBase(10);
            dataModel.resize(1);
            setResponse(null);
            updateResult(null);
            return;
        }
        ReadInputRegistersCommand command = (ReadInputRegistersCommand) node;
        slaveIdField.setValue(command.getSlaveId());
        addressField.setValue(command.getAddress());
        countField.setValue(command.getCount());
        dataTypeField.setValue(command.getType());
        radixField.setValue(command.getRadix());
        // The model is set straight from the command in the same order as the null case: start
        // address, format, base, then size.
        dataModel.setStartAddress(command.getAddress());
        dataModel.setFormat(command.getType());
        dataModel.setBase(command.getRadix());
        dataModel.resize(command.getCount());
        // The outcome fills the received registers and the result fills the tester registers.
        setResponse(command.getOutcome());
        updateResult(command.getResult());
    }

    @Override
    public void setResponse(ValueHolder outcome) {
        // No outcome means the received registers are cleared.
        if (outcome == null) {
            dataModel.resetRegisters();
            return;
        }
        // The outcome must be a ValueArrayResult. Its values are shown even when it also carries
        // an exception.
        ValueArrayResult result = (ValueArrayResult) outcome;
        dataModel.setRegisters(result.getValues());
        ModbusException error = outcome.getException();
        if (error != null) {
            notifier.showException(error);
        }
    }

    private void updateResult(ValueHolder result) {
        // Tester registers are kept only when the panel is editable.
        if (!editable) {
            return;
        }
        // Any open cell edit is cancelled before the tester registers are replaced.
        dataView.cancelEditing();
        if (result == null) {
            dataModel.resetTesterRegisters();
            return;
        }
        ValueArrayResult result2 = (ValueArrayResult) result;
        dataModel.setTesterRegisters(result2.getValues());
    }

    @Override
    public void refresh() {
        if (!editable) {
            return;
        }
        // Copies the received registers into the tester registers.
        dataModel.setTesterRegisters(dataModel.getRegisters());
    }

    @Override
    public void addListener(ChangeListener listener) {
        listeners.addChangeListener(listener);
    }

    @Override
    public CommandState createCommand(String title, ModbusException response) {
        // An editable panel's command carries the response exception and the tester registers.
        // Otherwise the command stores only the settings, and response is not passed to it.
        if (editable) {
            return new ReadInputRegistersCommand(title, ((Integer) slaveIdField.getValue()).intValue(),
                    ((Integer) addressField.getValue()).intValue(), ((Integer) countField.getValue()).intValue(),
                    (Unit) dataTypeField.getValue(), ((Integer) radixField.getValue()).intValue(), response, dataModel.getTesterRegisters());
        }
        return new ReadInputRegistersCommand(title, ((Integer) slaveIdField.getValue()).intValue(),
                ((Integer) addressField.getValue()).intValue(), ((Integer) countField.getValue()).intValue(),
                (Unit) dataTypeField.getValue(), ((Integer) radixField.getValue()).intValue());
    }
}
