/*
 * Builds the Swing form for the Modbus Get Comm Event Counter command (function 11): an editable
 * slave ID plus read-only status and event count fields filled from the response. When
 * expectsReceive is true, expected status and event count fields sit beside the actual ones in a
 * three-column grid. While the panel is enabled, updateColors gives each actual field the error
 * background wherever it differs from its expected value. setValue, setResponse, refresh and
 * setExpectedResponse each call updateColors after changing fields, so the highlighting follows
 * every load. createCommand turns the fields back into a CommEventCounterCommand, and edits reach
 * registered listeners through an EventForwarder.
 */
package app.modbus;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.UnitValueField;
import app.ui.ValueEditor;
import modbus.ModbusException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

public final class EventCounterPanel implements SettingsView
    {
    private final DeviceSettings device;
    final ChangeSupport listeners;
    /**
     * Fixed at construction; when it is false, the expected fields and the column labels are null.
     */
    private final boolean expectsReceive;
    /**
     * Whether mismatches are highlighted; it starts true and changes only through
     * setActualEnabled.
     */
    private boolean enabled;
    private final MessagePanel context;
    private final JPanel panel;
    /**
     * The actual result fields are made non-editable and only show values taken from responses.
     */
    private final UnitValueField status;
    /**
     * The expected fields are null unless a response is expected.
     */
    private final UnitValueField expectedStatus;
    private final UnitValueField eventCount;
    private final UnitValueField expectedEventCount;
    private final ValueEditor slaveId;
    private final JLabel actualResultLabel;
    private final JLabel expectedResultLabel;

    /**
     * Must run on the event dispatch thread; appContext is not kept.
     */
    public EventCounterPanel (CommandHost appContext,
                                DeviceSettings device,
                                MessagePanel context,
                                boolean expectsReceive)
        {
        EventThreads.assertEventDispatchThread ();
        this.device = device;
        this.context = context;
        this.expectsReceive = expectsReceive;
        listeners = new ChangeSupport ();
        enabled = true;

        panel = new JPanel ();
        panel.setLayout (new GridBagLayout());
        // One constraints object is reused for every component: gridx is set before each add, and
        // each row advances by incrementing gridy.
        GridBagConstraints constraints = new GridBagConstraints ();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets (3, 5, 3, 5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;

        // Heading
        JLabel headingLabel = UiSupport.createHeading ("11 Get Comm Event Counter", 16);
        // The heading spans all three columns and stretches horizontally.
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add (headingLabel, constraints);
        constraints.gridy++;

        // Show the selected slave ID
        int slaveIdInt = (Integer) device.getGeneralSettings ().getSlaveIdProperty ().get ();
        // A configured slave ID of 0 is shown as 1, because this field only accepts 1 to 255;
        // setSlaveId and setValue apply the same mapping.
        if (slaveIdInt == 0)
            {
            slaveIdInt = 1;
            }
        String slaveIdTip = "Slave identifier";
        slaveId = new IntegerField (context, "Slave ID", 1, 255, slaveIdInt);
        slaveId.setTooltip (slaveIdTip);
        slaveId.setColumns (4);
        slaveId.setMnemonic (KeyEvent.VK_I);
        // Goes back to single-column cells for the label and field rows.
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        panel.add (slaveId.getLabel(), constraints);
        constraints.gridx = 1;
        panel.add (slaveId.getComponent(), constraints);
        constraints.gridy++;

        // Status
        String statusTip = "Status received in response";
        status = new UnitValueField (context, "Status");
        // The status and event count fields are display-only and are filled only by setResponse.
        status.setEditable (false);
        status.setTooltip (statusTip);
        status.setColumns (8);

        // Event count
        String eventCountTip = "Event count received in response";
        eventCount = new UnitValueField (context, "Event Count");
        eventCount.setEditable (false);
        eventCount.setTooltip (eventCountTip);
        eventCount.setColumns (8);

        // In receive mode there is a header row with the Expected and Actual labels, then one row
        // each for status and event count, with the label in column 0, the expected field in 1 and
        // the actual field in 2.
        if (expectsReceive)
            {
            actualResultLabel = new JLabel ("Actual Result");
            expectedResultLabel = new JLabel ("Expected Result");
            expectedStatus = new UnitValueField (context, null, true);
            String tip = "Status expected in response";
            expectedStatus.setTooltip (tip);
            expectedStatus.setColumns (8);
            expectedEventCount = new UnitValueField (context, null, true);
            tip = "Event count expected in response";
            expectedEventCount.setTooltip (tip);
            expectedEventCount.setColumns (8);

            constraints.gridx = 1;
            panel.add (expectedResultLabel, constraints);
            constraints.gridx = 2;
            panel.add (actualResultLabel, constraints);
            constraints.gridy++;

            constraints.gridx = 0;
            panel.add (status.getLabel(), constraints);
            constraints.gridx = 1;
            panel.add (expectedStatus.getComponent(), constraints);
            constraints.gridx = 2;
            panel.add (status.getComponent(), constraints);
            constraints.gridy++;

            constraints.gridx = 0;
            panel.add (eventCount.getLabel(), constraints);
            constraints.gridx = 1;
            panel.add (expectedEventCount.getComponent(), constraints);
            constraints.gridx = 2;
            panel.add (eventCount.getComponent(), constraints);
            constraints.gridy++;
            }
        else
            {
            // With no response to check, the expected parts stay null and each row holds only the
            // label and the actual field.
            actualResultLabel = null;
            expectedResultLabel = null;
            expectedStatus = null;
            expectedEventCount = null;

            constraints.gridx = 0;
            panel.add (status.getLabel(), constraints);
            constraints.gridx = 1;
            panel.add (status.getComponent(), constraints);
            constraints.gridy++;

            constraints.gridx = 0;
            panel.add (eventCount.getLabel(), constraints);
            constraints.gridx = 1;
            panel.add (eventCount.getComponent(), constraints);
            constraints.gridy++;
            }

        // Only the editable fields are observed; the read-only result fields get no listener.
        EventForwarder forwarder = new EventForwarder (this);
        slaveId.addListener (forwarder);
        if (expectsReceive)
            {
            expectedStatus.addListener (forwarder);
            expectedEventCount.addListener (forwarder);
            }
        }

    @Override
    public final JPanel getPanel ()
        {
        return (panel);
        }

    @Override
    public final String getTitle ()
        {
        return ("11 Get Comm Event Counter");
        }

    @Override
    public final String getName ()
        {
        return ("cmd_11");
        }

    @Override
    public final String getDescription ()
        {
        return ("11 Get Event Counter");
        }

    /**
     * The actual fields are enabled along with the rest, though they stay non-editable.
     */
    @Override
    public final void setEditable (boolean editable)
        {
        slaveId.setEnabled (editable);
        status.setEnabled (editable);
        eventCount.setEnabled (editable);
        if (expectsReceive)
            {
            expectedStatus.setEnabled (editable);
            expectedEventCount.setEnabled (editable);
            }
        }

    @Override
    public final void setExpectedEnabled (boolean editable)
        {
        expectedStatus.setEnabled (editable);
        expectedEventCount.setEnabled (editable);
        }

    /**
     * Sets the enabled state of the panel. While disabled, results
     * that differ from the expected ones are not highlighted.
     *
     * @param enable true if the panel is to be enabled
     */

    @Override
    public final void setActualEnabled (boolean enable)
        {
        // Colours are recomputed only when the flag actually changes, so repeated calls with the
        // same value do nothing.
        if (enable != enabled)
            {
            enabled = enable;
            updateColors ();
            }
        }

    /**
     * Checks whether the data entered is valid.
     *
     * @return true if ok, false if invalid
     */

    @Override
    public final boolean isValid ()
        {
        EventThreads.assertEventDispatchThread ();
        if (! slaveId.checkValue ())
            {
            return (false);
            }
        // In receive mode the expected status and event count must also pass their checks; the
        // actual fields are never checked.
        if (expectsReceive)
            {
            if (! expectedStatus.checkValue ())
                {
                return (false);
                }
            if (! expectedEventCount.checkValue ())
                {
                return (false);
                }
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
        // Maps 0 to 1, as the constructor does, so the value stays within the field's 1 to 255
        // range.
        if (slaveId == 0)
            {
            slaveId = 1;
            }
        this.slaveId.setValue (slaveId);
        }

    /**
     * Sets the background of the actual result fields. While the panel
     * is enabled, a result that differs from the expected one is
     * highlighted.
     */

    private void updateColors ()
        {
        // Without expected fields there is nothing to compare against, so the backgrounds stay as
        // they were last set.
        if (! expectsReceive)
            {
            return;
            }
        Value value = status.getUnit ();
        Value compareValue = expectedStatus.getUnit ();
        Color color;
        // A disabled panel or matching values give the disabled background, and only an enabled
        // mismatch gives the error background; for example, an enabled panel whose actual status
        // is not equivalent to the expected one colours only the status field.
        if (! enabled || value.isEquivalentTo (compareValue))
            {
            color = UiSupport.disabledBackground;
            }
        else
            {
            color = UiSupport.errorBackground;
            }
        status.setBackground (color);

        // The event count is compared on its own, so each field can be highlighted independently.
        value = eventCount.getUnit ();
        compareValue = expectedEventCount.getUnit ();
        if (! enabled || value.isEquivalentTo (compareValue))
            {
            color = UiSupport.disabledBackground;
            }
        else
            {
            color = UiSupport.errorBackground;
            }
        eventCount.setBackground (color);
        }

    /**
     * Loads panel UI from a command state.
     *
     * @param item the command state
     */

    @Override
    public final void setValue (CommandState item)
        {
        // A null state resets the slave ID to the device's value (with 0 shown as 1) and clears
        // both the response and the expected values.
        if (item == null)
            {
            int slaveIdInt = (Integer)device.getGeneralSettings().getSlaveIdProperty().get();
            if (slaveIdInt == 0)
                {
                slaveIdInt = 1;
                }
            slaveId.setValue (slaveIdInt);
            setResponse ((ValueHolder) null);
            setExpectedResponse (null);
            }
        else
            {
            // Assumes the state is an CommEventCounterCommand.
            CommEventCounterCommand command = (CommEventCounterCommand) item;
            slaveId.setValue (command.getSlaveId ());
            setResponse (command.getResponse ());
            setExpectedResponse (command.getResult ());
            }
        updateColors ();
        }

    /**
     * Loads the UI with a response. If the response
     * is null, any previous response is cleared.
     *
     * @param item a response, or null
     */

    @Override
    public final void setResponse (ValueHolder item)
        {
        // A null item sets both actual fields to an empty int16 value with the disabled
        // background; in receive mode, updateColors below then recolours them against the expected
        // values.
        if (item == null)
            {
            status.setUnit (Unit.int16.emptyValue);
            eventCount.setUnit (Unit.int16.emptyValue);
            status.setBackground (UiSupport.disabledBackground);
            eventCount.setBackground (UiSupport.disabledBackground);
            }
        else
            {
            // Assumes the response is an DataKey; it is displayed before any
            // exception is shown.
            DataKey response = (DataKey) item;
            // The first value holds the status and the second holds the event count, the same
            // pairing setExpectedResponse uses.
            status.setUnit (response.getFirst ());
            eventCount.setUnit (response.getSecond ());
            ModbusException e = item.getException ();
            if (e != null)
                {
                context.showException (e);
                }
            }
        updateColors ();
        }

    /**
     * Copies the received data to the expected received data.
     */

    @Override
    public final void refresh ()
        {
        // In receive mode the actual status and count become the expected ones, and the colours
        // are then recomputed.
        if (! expectsReceive)
            return;
        expectedStatus.setUnit (status.getUnit ());
        expectedEventCount.setUnit (eventCount.getUnit ());
        updateColors ();
        }

    /**
     * Sets the expected response. If the expected response
     * is null, any existing expected values are cleared.
     *
     * @param item the expected response, or null
     */

    private void setExpectedResponse (ValueHolder item)
        {
        // Does nothing unless a response is expected, because the expected fields are null
        // otherwise.
        if (! expectsReceive)
            return;
        // A null item empties both expected fields with int16 empty values; otherwise the status
        // and count come from the DataKey's first and second values.
        if (item == null)
            {
            expectedStatus.setUnit (Unit.int16.emptyValue);
            expectedEventCount.setUnit (Unit.int16.emptyValue);
            }
        else
            {
            // Non-null items must be a DataKey, otherwise this cast throws ClassCastException.
            DataKey response = (DataKey) item;
            expectedStatus.setUnit (response.getFirst ());
            expectedEventCount.setUnit (response.getSecond ());
            }
        updateColors ();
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
        // In receive mode the command carries the exception and the expected status and count;
        // otherwise e is not stored, and only the name and slave ID are.
        if (expectsReceive)
            {
            commandState = new CommEventCounterCommand
                (name,
                (Integer) slaveId.getValue (),
                e,
                expectedStatus.getUnit (),
                expectedEventCount.getUnit ());
            }
        else
            {
            commandState = new CommEventCounterCommand
                (name,
                (Integer) slaveId.getValue ());
            }
        return (commandState);
        }
    }
