/*
 * Builds the form for a high-level read command: an address control created by the device's
 * register list and a count field accepting 1 to 65535. One ResultListener watches both the
 * register selection and the count. setValue loads a CommandItem into the controls and isValid
 * checks them. createCommand turns the selected register's address and the count back into a
 * CommandItem, and setResponse shows any response exception in the shared message panel.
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

public final class HighLevelReadPanel implements SettingsView {
    final ChangeSupport changeNotifier;
    private final RegisterList dataSource;
    private final Property registerSelector;
    private final FormPanel panel;
    private final AddressComboField addressField;
    private final ValueEditor countField;
    private final MessagePanel messageBox;
    /**
     * Exception from the latest response; it is null when there is no response or the response
     * carried none.
     */
    private ModbusException error;

    public HighLevelReadPanel(CommandHost frontend, DeviceSettings dataSource, MessagePanel messageBox) {
        // Construction is asserted to run on the event dispatch thread, where the components are
        // created.
        EventThreads.assertEventDispatchThread();
        this.messageBox = messageBox;
        changeNotifier = new ChangeSupport();
        error = null;
        this.dataSource = dataSource.getRegisters();
        registerSelector = this.dataSource.getSelection();
        panel = new FormPanel();
        panel.addHeading("High-level Read");
        addressField = this.dataSource.createModel();
        addressField.setEnabled(true);
        addressField.setTooltip("Address of first register");
        addressField.setMnemonic(KeyEvent.VK_A);
        panel.addField(addressField);
        // Count accepts 1 to 65535 and starts at 1.
        countField = new IntegerField(messageBox, "Count", 1, 65535, 1);
        countField.setTooltip("Number of values");
        countField.setColumns(8);
        countField.setMnemonic(KeyEvent.VK_O);
        panel.addField(countField);
        // A single listener instance serves both the register selection and the count field.
        ResultListener listener = new ResultListener(this);
        registerSelector.addListener(listener);
        countField.addListener(listener);
    }

    @Override
    public final JPanel getPanel() {
        return panel;
    }

    @Override
    public final String getTitle() {
        return "High-level Read";
    }

    @Override
    public final String getName() {
        return "cmd_read";
    }

    @Override
    public final String getDescription() {
        return "High-level Read";
    }

    @Override
    public final void setEditable(boolean is_editable) {
        countField.setEnabled(is_editable);
        addressField.setEnabled(is_editable);
    }

    /**
     * Nothing to toggle here, because this panel has no expected or actual value controls.
     */
    @Override
    public final void setExpectedEnabled(boolean is_enabled) {
    }

    @Override
    public final void setActualEnabled(boolean is_enabled) {
    }

    /**
     * Not enabled when countField.checkValue() returns false or no register is selected; only the
     * missing register shows an error.
     */
    @Override
    public final boolean isValid() {
        if (!countField.checkValue())
            return false;
        Register register;
        if ((register = (Register) registerSelector.get()) == null) {
            messageBox.showError("Address: " + "Must select first register", new Action[0]);
            return false;
        }
        return true;
    }

    @Override
    public final void setSlaveId(int slaveId) {
    }

    @Override
    public final void setValue(CommandState model) {
        // With no command the count resets to 1 and the register selection is left unchanged.
        if (model == null) {
            countField.setValue(Integer.valueOf(1));
            return;
        }
        CommandItem command = (CommandItem) model;
        try {
            // getRegister throws ModbusException for an address not in the list. The count below
            // is still loaded from the command in that case.
            Register register = dataSource.getRegister(command.getAddress());
            registerSelector.set(register);
        } catch (ModbusException e) {
            // unknown address: the selection is left as it is
        }
        countField.setValue(Integer.valueOf(command.getCount()));
    }

    @Override
    public final void setResponse(ValueHolder key) {
        // A null response clears the stored error without touching the message panel.
        if (key == null) {
            error = null;
            return;
        }
        error = key.getException();
        if (error != null)
            messageBox.showException(error);
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void addListener(ChangeListener listener) {
        changeNotifier.addChangeListener(listener);
    }

    @Override
    public final CommandState createCommand(String name, ModbusException error) {
        Register register;
        // No selection yields no command. For example, register 40 selected with count 3 gives
        // CommandItem(name, 40, 3).
        if ((register = (Register) registerSelector.get()) == null)
            return null;
        return new CommandItem(name, register.getAddress(), (Integer) countField.getValue());
    }
}
