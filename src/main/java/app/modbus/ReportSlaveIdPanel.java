/*
 * Builds the editor for Modbus function 17, Report Slave ID: a slave ID field plus a table and a
 * read-only text view of the returned bytes. With withExpectedData it also has an expected size,
 * an editable expected-bytes table and its text form, and the actual table is handed the expected
 * bytes through setExpected. setValue and setResponse fill the controls from a
 * ReportSlaveIdCommand and its response. refresh copies the received bytes into the expected
 * views, and createCommand builds the command back from the fields. Small listener classes built
 * on this panel relay edits.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.ControlPeer;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.ValueEditor;
import modbus.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueUtil;

public final class ReportSlaveIdPanel implements SettingsView {
    private final DeviceSettings source;
    final ChangeSupport changeNotifier;
    /**
     * Fixed at construction. When it is false, expectedData and expectedDataText are null, and
     * expectedSizeField is created but never added to the form.
     */
    private final boolean withExpectedData;
    private final MessagePanel messages;
    private final JPanel panel;
    final RegisterTablePanel dataField;
    private final ControlPeer actualDataText;
    final RegisterTablePanel expectedData;
    final ControlPeer expectedDataText;
    private final ValueEditor slaveIdField;
    final ValueEditor expectedSizeField;

    public ReportSlaveIdPanel(CommandHost frontend,
                                 DeviceSettings source,
                                 MessagePanel messages,
                                 boolean withExpectedData) {
        EventThreads.assertEventDispatchThread();
        this.source = source;
        this.messages = messages;
        this.withExpectedData = withExpectedData;
        changeNotifier = new ChangeSupport();
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(UiSupport.createHeading("17 Report Slave ID", 16), BorderLayout.NORTH);
        FormPanel top = new FormPanel();
        panel.add(top, BorderLayout.CENTER);
        FormPanel form = new FormPanel();
        GridBagConstraints constraints = top.nextConstraints();
        top.add(form, constraints);
        // A configured slave ID of 0 is shown as 1, since the field accepts only 1 to 255.
        int id;
        if ((id = ((Integer) source.getGeneralSettings().getSlaveIdProperty().get()).intValue()) == 0)
            id = 1;
        slaveIdField = new IntegerField(messages, "Slave ID", 1, 255, id);
        slaveIdField.setTooltip("Slave identifier");
        slaveIdField.setColumns(4);
        slaveIdField.setMnemonic(KeyEvent.VK_I);
        form.addField(slaveIdField);
        // Expected size ranges from 0 to 65533 and starts at 0.
        expectedSizeField = new IntegerField(messages, "Expected size", 0, 65533, 0);
        expectedSizeField.setTooltip("Expected number of data bytes");
        expectedSizeField.setColumns(6);
        expectedSizeField.setMnemonic(KeyEvent.VK_O);
        if (withExpectedData)
            form.addField(expectedSizeField);
        FormPanel data = new FormPanel();
        constraints.gridx = 1;
        top.add(data, constraints);
        GridBagConstraints c;
        if (withExpectedData) {
            // Expected data table:
            expectedData = new RegisterTablePanel("Expected Data", 0, true, true, messages, 4);
            (c = data.nextConstraints()).fill = GridBagConstraints.HORIZONTAL;
            // With weightx 1 each row widens with the column.
            c.weightx = 1;
            data.add(expectedData, c);
            // Expected data as a string:
            expectedDataText = new ControlPeer(messages, null);
            expectedDataText.setColumns(30);
            (c = data.nextConstraints()).fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            data.add(expectedDataText.getComponent(), c);
            // Actual data table:
            dataField = new RegisterTablePanel("Actual Data", 0, false, false, messages, 4);
            (c = data.nextConstraints()).fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            data.add(dataField, c);
            // Actual data as a string:
            actualDataText = new ControlPeer(messages, null);
            actualDataText.setColumns(30);
            actualDataText.setEditable(false);
            (c = data.nextConstraints()).fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            data.add(actualDataText.getComponent(), c);
            // The actual table starts with the expected table's current values as its expected
            // data.
            dataField.setExpected(expectedData.getValues());
            // Add listeners:
            expectedData.addChangeListener(new ReadResultListener(this));
            expectedDataText.addListener(new TextResultListener(this));
            expectedSizeField.addListener(new WriteResultListener(this));
        } else {
            // Single received data table:
            dataField = new RegisterTablePanel("Received Data", 0, false, false, messages, 5);
            (c = data.nextConstraints()).fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            data.add(dataField, c);
            // Actual data as a string:
            actualDataText = new ControlPeer(messages, null);
            actualDataText.setColumns(30);
            actualDataText.setEditable(false);
            (c = data.nextConstraints()).fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            data.add(actualDataText.getComponent(), c);
            // setEditable, isValid, setExpectedResponse and refresh check withExpectedData before
            // touching these null fields.
            expectedData = null;
            expectedDataText = null;
        }
        // Add listeners:
        ErrorResultListener listener1 = new ErrorResultListener(this);
        slaveIdField.addListener(listener1);
    }

    @Override
    public final JPanel getPanel() {
        return panel;
    }

    @Override
    public final String getTitle() {
        return "17 Report Slave ID";
    }

    @Override
    public final String getName() {
        return "cmd_17";
    }

    @Override
    public final String getDescription() {
        return "17 Report Slave ID";
    }

    @Override
    public final void setEditable(boolean is_editable) {
        slaveIdField.setEnabled(is_editable);
        dataField.setEnabled(is_editable);
        if (withExpectedData) {
            expectedSizeField.setEnabled(is_editable);
            expectedData.setEnabled(is_editable);
            expectedDataText.setEnabled(is_editable);
        }
    }

    @Override
    public final void setExpectedEnabled(boolean is_enabled) {
        expectedSizeField.setEnabled(is_enabled);
        expectedData.setEnabled(is_enabled);
        expectedDataText.setEnabled(is_enabled);
    }

    @Override
    public final void setActualEnabled(boolean is_enabled) {
        // Maps to setUpdating on the actual table rather than to setEnabled.
        dataField.setUpdating(is_enabled);
    }

    @Override
    public final boolean isValid() {
        // Clears old messages first, then requires an accepted slave ID and, with expected data, valid
        // expected values and an accepted expected size.
        EventThreads.assertEventDispatchThread();
        messages.clear();
        if (!slaveIdField.checkValue())
            return false;
        if (withExpectedData) {
            if (!expectedData.stopEditing())
                return false;
            if (!expectedSizeField.checkValue())
                return false;
        }
        return true;
    }

    @Override
    public final void setSlaveId(int slaveId) {
        // 0 maps to 1, the lowest ID the field accepts.
        if (slaveId == 0)
            slaveId = 1;
        slaveIdField.setValue(Integer.valueOf(slaveId));
    }

    @Override
    public final void setValue(CommandState model) {
        if (model == null) {
            // With no command the ID comes from the general settings, with 0 shown as 1. The
            // actual views are then cleared and the expected views reset to empty.
            int id;
            if ((id = ((Integer) source.getGeneralSettings().getSlaveIdProperty().get()).intValue()) == 0)
                id = 1;
            slaveIdField.setValue(Integer.valueOf(id));
            setResponse((ValueHolder) null);
            setExpectedResponse(null);
        } else {
            ReportSlaveIdCommand command = (ReportSlaveIdCommand) model;
            slaveIdField.setValue(Integer.valueOf(command.getSlaveId()));
            setResponse(command.getResponse());
            setExpectedResponse(command.getResult());
        }
    }

    private static void showBytes(ControlPeer field, Value[] data) {
        try {
            // Bytes are decoded as UTF-8. Every Java platform must support UTF-8, so the catch
            // cannot run.
            String text = new String(ValueUtil.toBytes(data), "UTF-8");
            field.setText(text);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError("Unreachable");
        }
    }

    @Override
    public final void setResponse(ValueHolder key) {
        if (key == null) {
            dataField.clearValues();
            actualDataText.setText("");
        } else {
            // The response must be a ValueArray. Its bytes fill the table and the text view before
            // any exception is reported, so received data still shows alongside the error.
            Value[] data = ((ValueArray) key).getBytes();
            dataField.setValues(data);
            showBytes(actualDataText, data);
            ModbusException e;
            if ((e = key.getException()) != null)
                messages.showException(e);
        }
    }

    private void setExpectedResponse(ValueHolder key) {
        if (withExpectedData) {
            Value[] data;
            if (key == null) {
                // No expected response becomes an empty array, which sets the expected size to 0.
                data = new Value[0];
            } else {
                data = ((ValueArray) key).getBytes();
            }
            expectedData.setValues(data);
            showBytes(expectedDataText, data);
            // The size follows the byte count, so 12 expected bytes set the size field to 12.
            expectedSizeField.setValue(Integer.valueOf(data.length));
            dataField.setExpected(data);
        }
    }

    @Override
    public final void refresh() {
        // Only applies with expected data: the last received bytes become the new expected table,
        // text, size and reference for the actual table.
        if (!withExpectedData)
            return;
        Value[] data = dataField.getValues();
        expectedData.setValues(data);
        showBytes(expectedDataText, data);
        expectedSizeField.setValue(Integer.valueOf(data.length));
        dataField.setExpected(data);
    }

    @Override
    public final void addListener(ChangeListener listener) {
        changeNotifier.addChangeListener(listener);
    }

    @Override
    public final CommandState createCommand(String name, ModbusException error) {
        // With expected data the command carries the given error and the expected bytes. Otherwise
        // it gets only the name and slave ID, and the error argument is not passed on.
        if (withExpectedData)
            return new ReportSlaveIdCommand(name,
                    (Integer) slaveIdField.getValue(),
                    error,
                    expectedData.getValues());
        else
            return new ReportSlaveIdCommand(name, (Integer) slaveIdField.getValue());
    }
}
