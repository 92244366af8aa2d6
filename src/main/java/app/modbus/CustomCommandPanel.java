/*
 * Builds and runs the Swing form for a custom Modbus command: slave ID, function code, byte
 * counts, and register tables for sent and received data. When expectsReceive is true, the form
 * also shows a receive count and an expected-received table, and the actual received table is
 * marked against the expected values. Field and table edits reach registered listeners through the
 * panel's ChangeSupport, and the count listeners keep each count field and its table in step in
 * both directions. setValue loads a CommandState into the form, createCommand builds a
 * CustomCommand from it, and refresh copies actual received data into the expected table.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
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

public class CustomCommandPanel implements SettingsView
    {
    private final DeviceSettings device;
    /**
     * Holds the listeners added through addListener; the package-private listener classes dispatch
     * field and table changes through it.
     */
    final ChangeSupport listeners;
    /**
     * Fixed at construction; it decides whether the receive count and expected table appear, and
     * which CustomCommand constructor createCommand uses.
     */
    private final boolean expectsReceive;
    /**
     * Used by the fields for their messages and by setResponse to show a command's exception.
     */
    private final MessagePanel context;
    private final JPanel panel;
    /**
     * The three tables are package-private so that the count listeners can read and resize them.
     */
    final RegisterTablePanel sendData;
    final RegisterTablePanel actualReceived;
    final RegisterTablePanel expectedReceived;
    private final ValueEditor functionCode;
    /**
     * sendCount and receiveCount are package-private for the same count listeners.
     */
    final ValueEditor sendCount;
    final ValueEditor receiveCount;
    private final ValueEditor slaveId;

    /**
     * Must run on the event dispatch thread; appContext is not kept.
     */
    public CustomCommandPanel (CommandHost appContext,
                                DeviceSettings device,
                                MessagePanel context,
                                boolean expectsReceive)
        {
        EventThreads.assertEventDispatchThread ();
        this.device = device;
        this.context = context;
        this.expectsReceive = expectsReceive;
        listeners = new ChangeSupport ();
        panel = new JPanel ();
        panel.setLayout (new BorderLayout ());
        JLabel headingLabel = UiSupport.createHeading ("Custom Command", 16);
        panel.add (headingLabel, BorderLayout.NORTH);

        // Panel for parameters on left, data areas on right
        FormPanel leftRightPanel = new FormPanel ();
        panel.add (leftRightPanel, BorderLayout.CENTER);

        // Parameters panel
        FormPanel formPanel = new FormPanel ();
        GridBagConstraints constraints = leftRightPanel.nextConstraints ();
        leftRightPanel.add (formPanel, constraints);

        // Show the selected slave ID
        int slaveIdInt = (Integer) device.getGeneralSettings ().getSlaveIdProperty ().get ();
        String slaveIdTip = "Slave identifier";
        // The field starts at the device's configured slave ID and accepts 0 to 255.
        slaveId = new IntegerField (context, "Slave ID", 0, 255, slaveIdInt);
        slaveId.setTooltip (slaveIdTip);
        slaveId.setColumns (4);
        slaveId.setMnemonic (KeyEvent.VK_I);
        formPanel.addField (slaveId);

        // Function code
        String functionCodeTip = "Modbus function code, in decimal";
        // The function code accepts 0 to 255 and defaults to 1, the same value setValue restores
        // for a null state.
        functionCode = new IntegerField (context, "Function", 0x00, 0xff, 0x01);
        functionCode.setTooltip (functionCodeTip);
        functionCode.setColumns (4);
        functionCode.setMnemonic (KeyEvent.VK_F);
        formPanel.addField (functionCode);

        // Send count
        String sendCountTip = "Number of data bytes to send";
        // The send count accepts 0 to 0xfffd (65533); when the user edits it, CountListener
        // resizes the send table to match.
        sendCount = new IntegerField (context, "Send count", 0x0000, 0xfffd, 0);
        sendCount.setTooltip (sendCountTip);
        sendCount.setColumns (6);
        sendCount.setMnemonic (KeyEvent.VK_O);
        formPanel.addField (sendCount);

        // Receive count
        String receiveCountTip = "Expected number of data bytes";
        // The field is built in both modes because isValid and setEditable use it even when it is
        // not on the form.
        receiveCount = new IntegerField (context, "Receive count", 0x0000, 0xfffd, 0);
        receiveCount.setTooltip (receiveCountTip);
        receiveCount.setColumns (6);
        receiveCount.setMnemonic (KeyEvent.VK_O);
        // The field is only added to the form when a response is expected.
        if (expectsReceive)
            {
            formPanel.addField (receiveCount);
            }

        // Panel for data areas
        JPanel dataAreasPanel = new JPanel ();
        // Reuses the parameter column's constraints with gridx 1, so the data tables sit to the
        // right of the parameters.
        constraints.gridx = 1;
        leftRightPanel.add (dataAreasPanel, constraints);
        dataAreasPanel.setLayout (new BoxLayout (dataAreasPanel, BoxLayout.Y_AXIS));

        // Send data area
        sendData = new RegisterTablePanel ("Send Data", 0, true, false,
            context, expectsReceive ? 4 : 5);
        // The send table's last constructor argument is 4 in receive mode and 5 otherwise,
        // matching the received table in each mode.
        dataAreasPanel.add (sendData);

        // Expected receive area
        expectedReceived = new RegisterTablePanel ("Expected Received Data", 0, true,
            true, context, 4);
        // expectedReceived is always built, so that the listeners and setEditable can use it, but
        // it is only shown in receive mode; the received table's title also changes with the mode.
        if (expectsReceive)
            {
            dataAreasPanel.add (expectedReceived);
            actualReceived = new RegisterTablePanel ("Actual Received Data", 0, false,
                true, context, 4);
            }
        else
            {
            actualReceived = new RegisterTablePanel ("Received Data", 0, false,
                true, context, 5);
            }
        // Added last, so it sits below the send table and, in receive mode, below the expected
        // table.
        dataAreasPanel.add (actualReceived);

        // One forwarder serves both fields, because slave ID and function code changes need only
        // notification, with no table to keep in step.
        ChangeForwarder forwarder = new ChangeForwarder (this);
        slaveId.addListener (forwarder);
        functionCode.addListener (forwarder);

        // Keep the counts and the data areas in step
        sendData.addChangeListener (new SendCountListener (this));
        // SendCountListener copies the send table length into sendCount; this CountListener
        // resizes the send table from sendCount; ReceiveListener copies the expected table length
        // into receiveCount and marks the actual data against it.
        sendCount.addListener (new CountListener (this));
        expectedReceived.addChangeListener (new ReceiveListener (this));
        receiveCount.addListener (new ResponseListener (this));
        }

    @Override
    public final JPanel getPanel ()
        {
        return (panel);
        }

    @Override
    public final String getTitle ()
        {
        return ("Custom Command");
        }

    @Override
    public final String getName ()
        {
        return ("cmd_custom");
        }

    @Override
    public final String getDescription ()
        {
        return ("Custom Command");
        }

    /**
     * Covers every field and table, including the receive ones that are not shown when no response
     * is expected.
     */
    @Override
    public final void setEditable (boolean editable)
        {
        slaveId.setEnabled (editable);
        sendData.setEnabled (editable);
        functionCode.setEnabled (editable);
        sendCount.setEnabled (editable);
        receiveCount.setEnabled (editable);
        actualReceived.setEnabled (editable);
        expectedReceived.setEnabled (editable);
        }

    /**
     * Only the receive count and the expected table follow this flag.
     */
    @Override
    public final void setExpectedEnabled (boolean editable)
        {
        receiveCount.setEnabled (editable);
        expectedReceived.setEnabled (editable);
        }

    /**
     * Nothing in this panel depends on this flag.
     */
    @Override
    public final void setActualEnabled (boolean active)
        {
        // No state to update
        }

    /**
     * Checks whether the data entered is valid.
     *
     * @return true if ok, false if invalid
     */

    @Override
    public final boolean isValid ()
        {
        assert (EventQueue.isDispatchThread ());
        // Validation relies on checkValue here, so whether a field passes depends on what that method
        // reports for this editor.
        if (! slaveId.checkValue ())
            {
            return (false);
            }
        // Tables are validated through stopEditing, and a false result fails validation just like
        // a bad field; the checks stop at the first failure.
        if (! sendData.stopEditing ())
            {
            return (false);
            }
        if (! functionCode.checkValue ())
            {
            return (false);
            }
        if (! sendCount.checkValue ())
            {
            return (false);
            }
        if (! receiveCount.checkValue ())
            {
            return (false);
            }
        // Only the expected table is checked here; the actual received table is never validated.
        if (! expectedReceived.stopEditing ())
            {
            return (false);
            }
        return (true);
        }

    /**
     * Sets the slave ID displayed in the panel. By default,
     * the selected device's slave ID is displayed.
     */

    @Override
    public final void setSlaveId (int slaveId)
        {
        // Unlike the event counter panel, 0 is kept as it is, because this field accepts 0 to 255.
        this.slaveId.setValue (slaveId);
        }

    /**
     * Loads panel UI from a command state.
     *
     * @param item the command state
     */

    @Override
    public final void setValue (CommandState item)
        {
        // A null state resets the form to the device slave ID, function 1 and send count 0 with an
        // empty send table, and clears both receive areas.
        if (item == null)
            {
            int slaveIdInt = (Integer)device.getGeneralSettings().getSlaveIdProperty().get();
            slaveId.setValue (slaveIdInt);
            functionCode.setValue (0x01);
            sendCount.setValue (0);
            sendData.setCount (0);
            sendData.clearValues ();
            setExpectedResponse (null);
            // The cast fixes which setResponse is meant for the null literal.
            setResponse ((ValueHolder) null);
            return;
            }

        // Any non-null state must be a CustomCommand, otherwise this cast throws
        // ClassCastException.
        CustomCommand command = (CustomCommand) item;
        slaveId.setValue (command.getSlaveId ());
        functionCode.setValue (command.getFunction ());
        sendCount.setValue (command.getSendData ().length);
        // The table receives a clone of the array, so changes made to that array leave the
        // command's own array alone.
        sendData.setValues (command.getSendData ().clone());
        // Expected data is loaded before the response, so setResponse can size a null response
        // from a receive count that is already set.
        setExpectedResponse (command.getResult ());
        setResponse (command.getResponse ());
        }

    /**
     * Loads the receive data area from a command result.
     *
     * @param item a ByteArrayKey object, or null
     */

    @Override
    public final void setResponse (ValueHolder item)
        {
        // A null response clears the received table; in receive mode the table is first resized to
        // the current receive count.
        if (item == null)
            {
            if (expectsReceive)
                actualReceived.setCount ((Integer) receiveCount.getValue ());
            actualReceived.clearValues ();
            return;
            }

        // Non-null responses are assumed to be ByteArrayKey. The values are shown before any
        // exception is reported.
        ByteArrayKey response = (ByteArrayKey) item;
        Value[] values = response.getValues ();
        actualReceived.setValues (values);

        ModbusException e = item.getException ();
        if (e != null)
            {
            context.showException (e);
            }
        }

    /**
     * Sets the expected received data from a response. If the expected
     * response is null, the expected data is cleared.
     *
     * @param item the expected response, or null
     */

    private void setExpectedResponse (ValueHolder item)
        {
        // Does nothing unless a response is expected, so in the other mode receiveCount and
        // expectedReceived stay untouched.
        if (! expectsReceive)
            return;
        // A null item empties the expected table, sets the receive count to 0 and removes the
        // comparison from the received table.
        if (item == null)
            {
            expectedReceived.clearValues ();
            receiveCount.setValue (0);
            expectedReceived.setCount (0);
            actualReceived.setExpected (null);
            return;
            }

        // Non-null items must be ByteArrayKey; the receive count follows the number of values
        // (three values give 3), and the received table is marked against them.
        ByteArrayKey response = (ByteArrayKey) item;
        Value[] units = response.getValues ();
        expectedReceived.setValues (units);
        receiveCount.setValue (units.length);
        actualReceived.setExpected (units);
        }

    /**
     * Copies the received data to the expected received data.
     */

    @Override
    public final void refresh ()
        {
        // In receive mode the received values become the expected ones, and the receive count
        // follows their length; for example, 5 received values give a count of 5.
        if (! expectsReceive)
            return;
        Value[] units = actualReceived.getValues ();
        expectedReceived.setValues (units);
        receiveCount.setValue (units.length);
        actualReceived.setExpected (units);
        }

    @Override
    public final void addListener (ChangeListener listener)
        {
        listeners.addChangeListener (listener);
        }

    /**
     * Creates a new command item based on the current panel values.
     *
     * @param name the name to assign to the command item
     * @param e an exception thrown by the command, or null
     * @return the new command state
     */
    @Override
    public final CommandState createCommand (String name, ModbusException e)
        {
        CommandState commandState;
        // In receive mode the command also keeps the exception and the expected values; otherwise
        // e is dropped and only name, slave ID, function and send data are stored.
        if (expectsReceive)
            {
            commandState = new CustomCommand
                (name,
                (Integer) slaveId.getValue (),
                (Integer) functionCode.getValue (),
                sendData.getValues (),
                e,
                expectedReceived.getValues ());
            }
        else
            {
            commandState = new CustomCommand
                (name,
                (Integer) slaveId.getValue (),
                (Integer) functionCode.getValue (),
                sendData.getValues ());
            }
        return (commandState);
        }
    }
