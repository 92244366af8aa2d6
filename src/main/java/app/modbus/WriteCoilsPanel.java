/*
 * Builds and drives the editor panel for the Modbus Write Multiple Coils command: slave ID,
 * address and count fields next to a grid of coil values. setValue loads a command into the fields
 * and grid, or sets defaults when given null. createCommand builds a new command from the slave
 * ID, the address and the grid values. The expected and actual switches and refresh do nothing
 * here, and a response only reports its exception. The command's coil count comes from the grid
 * values, not from the count field.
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
import uk.co.norrotec.util.Value;

/**
 * The Modbus "Write Multiple Coils" command panel
 */
public final class WriteCoilsPanel implements SettingsView {

    private final DeviceSettings deviceSettings;
    /**
     * Holds the listeners added through addListener.
     */
    final ChangeSupport listeners;
    private final boolean editable;
    private final MessagePanel notifier;
    private final JPanel panel;
    /**
     * Grid of coil values, offset by the address.
     */
    final ValueGridModel valueModel;
    private final DataView valuesView;

    final ValueEditor addressField;
    final ValueEditor countField;
    private final ValueEditor slaveIdField;

    public WriteCoilsPanel(
            CommandHost host, DeviceSettings deviceSettings,
            MessagePanel notifier, boolean editable) {
        EventThreads.assertEventDispatchThread();
        this.deviceSettings = deviceSettings;
        this.notifier = notifier;
        this.editable = editable;
        listeners = new ChangeSupport();
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(UiSupport.createHeading(
                "15 Write Multiple Coils", 16),
                BorderLayout.NORTH);

        FormPanel form = new FormPanel();
        panel.add(form, BorderLayout.CENTER);

        FormPanel fields = new FormPanel();
        GridBagConstraints c = form.nextConstraints();
        form.add(fields, c);

        // The configured slave ID is used as it is. Unlike in the read panel, 0 is allowed, since
        // this field accepts 0..255.
        int slaveId = (Integer) deviceSettings.getGeneralSettings().getSlaveIdProperty().get();
        slaveIdField = new IntegerField(notifier, "Slave ID", 0,
                255, slaveId);
        slaveIdField.setTooltip("Slave identifier");
        slaveIdField.setColumns(4);
        slaveIdField.setMnemonic(KeyEvent.VK_I);
        fields.addField(slaveIdField);

        addressField = new IntegerField(notifier, "Address", 0,
                65535, 0);
        addressField.setTooltip("Address of first coil");
        addressField.setColumns(8);
        addressField.setMnemonic(KeyEvent.VK_A);
        fields.addField(addressField);

        // Count allows 1..65535 coils.
        countField = new IntegerField(notifier, "Count", 1, 65535, 1);
        countField.setTooltip("Number of coils");
        countField.setColumns(8);
        countField.setMnemonic(KeyEvent.VK_O);
        fields.addField(countField);

        // The grid is built from the starting address 0 and count 1.
        valueModel = new ValueGridModel((Integer) addressField.getValue(), (Integer) countField.getValue(), false, true);
        valuesView = new DataView("Values", valueModel, notifier, 10);
        valuesView.setMnemonic(KeyEvent.VK_V);
        c.gridx = 1;
        form.add(valuesView, c);

        // One forwarding listener serves both the slave ID field and the values view.
        ForwardingListener forwardingListener = new ForwardingListener(this);
        slaveIdField.addListener(forwardingListener);
        valuesView.addListener(forwardingListener);
        addressField.addListener(new ValueUpdateListener(this));
        countField.addListener(new ValueClearListener(this));
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    @Override
    public String getTitle() {
        return "15 Write Multiple Coils";
    }

    @Override
    public String getName() {
        return "cmd_15";
    }

    @Override
    public String getDescription() {
        return "15 Write Coils";
    }

    /**
     * Enables or disables all four controls together.
     */
    @Override
    public void setEditable(boolean state) {
        slaveIdField.setEnabled(state);
        countField.setEnabled(state);
        addressField.setEnabled(state);
        valuesView.setEnabled(state);
    }

    /**
     * Expected and actual display have no effect on this panel.
     */
    @Override
    public void setExpectedEnabled(boolean active) {
    }

    @Override
    public void setActualEnabled(boolean visible) {
    }

    /**
     * The notifier is cleared on every check. Returns true only when every field passes checkValue and
     * the values are valid.
     */
    @Override
    public boolean isValid() {
        EventThreads.assertEventDispatchThread();
        notifier.clear();
        // The checks run in the order slave ID, count, address, then values, and the first one
        // that fails ends the check.
        if (!slaveIdField.checkValue()) {
            return false;
        }
        if (!countField.checkValue()) {
            return false;
        }
        if (!addressField.checkValue()) {
            return false;
        }
        if (!valuesView.isDataValid()) {
            return false;
        }
        return true;
    }

    @Override
    public void setSlaveId(int slaveId) {
        slaveIdField.setValue(slaveId);
    }

    @Override
    public void setValue(CommandState node) {
        // Any open cell edit is cancelled before the grid is replaced.
        valuesView.cancelEditing();
        if (node == null) {
            // A null node resets to the device's slave ID, address 0 and a single reset coil
            // value.
            int slaveId = (Integer) deviceSettings.getGeneralSettings().getSlaveIdProperty().get();
            slaveIdField.setValue(slaveId);
            addressField.setValue(0);
            countField.setValue(1);
            valueModel.setOffset(0);
            // The row count is read back from the count field, which was just set to 1.
            valueModel.setRowCount(((Integer) countField.getValue()).intValue());
            valueModel.resetValues();
            return;
        }
        WriteMultipleCoilsCommand command = (WriteMultipleCoilsCommand) node;
        slaveIdField.setValue(command.getSlaveId());
        addressField.setValue(command.getAddress());
        // Count is taken from the number of values in the command. For example, a command with 10
        // values at address 100 shows count 10 and offsets the grid to 100.
        countField.setValue(command.getValues().length);
        valueModel.setOffset(command.getAddress());
        // The grid receives a clone of the command's array rather than the array itself.
        valueModel.setValues((Value[]) command.getValues().clone());
    }

    @Override
    public void setResponse(ValueHolder outcome) {
        // A null outcome does nothing, because this panel holds no received data to clear.
        if (outcome == null) {
            return;
        }
        ModbusException error = outcome.getException();
        if (error != null) {
            notifier.showException(error);
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void addListener(ChangeListener listener) {
        listeners.addChangeListener(listener);
    }

    @Override
    public CommandState createCommand(String title, ModbusException response) {
        // An editable panel adds the response exception to the command; otherwise it is left out.
        // Both cases use the grid's values, whose length sets the coil count.
        if (editable) {
            return new WriteMultipleCoilsCommand(title, ((Integer) slaveIdField.getValue()).intValue(), ((Integer) addressField.getValue()).intValue(), valueModel.getValues(), response);
        }
        return new WriteMultipleCoilsCommand(title, ((Integer) slaveIdField.getValue()).intValue(), ((Integer) addressField.getValue()).intValue(), valueModel.getValues());
    }
}
