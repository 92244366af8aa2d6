/*
 * Builds the editing form for an "8 Diagnostics" request and moves data between that form and a
 * DiagnosticsCommand. The constructor lays out rows for slave ID, sub-function, radix, send data
 * and received data in one GridBagLayout. When withExpected is true, it also adds an
 * expected-value column next to the received value. setValue loads a command or defaults,
 * setResponse and setExpectedResponse show results, and createCommand reads the fields back into a
 * new DiagnosticsCommand. Most updates end in updateExpectedStatus, which colours the received
 * field by comparing it with the expected one.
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
import app.ui.ChoiceField;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.UnitValueField;
import app.ui.ValueEditor;
import modbus.ModbusException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

public final class DiagnosticsPanel implements SettingsView
{
  /**
   * Read only for its general settings, which supply the default slave ID.
   */
  private final DeviceSettings     device;
  /**
   * Holds the listeners registered through addListener and is package-visible.
   */
  final ChangeSupport            listeners;
  private final MessagePanel     context;
  /**
   * When false, expected, resultLabel and expectedLabel stay null. updateExpectedStatus,
   * setExpectedResponse, refresh and createCommand check this flag before they touch them.
   */
  private final boolean          withExpected;
  /**
   * Holds the last value given to setActualEnabled and starts as true. Only a change of this value
   * triggers a status update.
   */
  private boolean                enabled;
  private final JPanel           panel;

  private final ValueEditor slaveId;
  private final ValueEditor subFunction;
  final UnitValueField received;
  final UnitValueField expected;
  final RadixOption radixField;
  final IntegerField   sendData;

  private final JLabel           resultLabel;
  private final JLabel           expectedLabel;

  public DiagnosticsPanel (CommandHost     appContext,
                           DeviceSettings   device,
                           MessagePanel   context,
                           boolean        withExpected)
  {
    // Swing components are created here, so construction must run on the event dispatch thread.
    EventThreads.assertEventDispatchThread ();

    this.device = device;
    this.context = context;
    this.withExpected = withExpected;
    listeners = new ChangeSupport ();
    enabled = true;

    GridBagConstraints gbc;
    JLabel label;

    panel = new JPanel ();
    panel.setLayout (new GridBagLayout ());

    gbc = new GridBagConstraints ();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    // All rows reuse this one constraints object and change only its position, span and anchor, so
    // every cell gets these insets.
    gbc.insets = new Insets (3, 5, 3, 5);
    gbc.fill = GridBagConstraints.NONE;

    // ===== Function =====
    label = UiSupport.createHeading ("8 Diagnostics", 16);
    // The heading spans all three grid columns.
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.CENTER;
    panel.add (label, gbc);

    gbc.gridy++;
    // Rows below the heading are anchored to the top left of their cells.
    gbc.anchor = GridBagConstraints.NORTHWEST;

    // ===== Slave ID =====
    int id = ((Integer) device.getGeneralSettings ().getSlaveIdProperty ().get ()).intValue ();
    // The field below accepts only 1 to 255, so a stored slave ID of 0 is shown as 1, while a
    // stored 17 stays 17.
    if (id == 0)
      id = 1;
    slaveId = new IntegerField (context, "Slave ID", 1, 255, id);
    slaveId.setTooltip ("Slave identifier");
    slaveId.setColumns (4);
    slaveId.setMnemonic (KeyEvent.VK_I);
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    // Each single-field row puts its label in column 0 and lets the component span columns 1 and
    // 2.
    panel.add (slaveId.getLabel (), gbc);
    gbc.gridx++;
    gbc.gridwidth = 2;
    panel.add (slaveId.getComponent (), gbc);
    gbc.gridy++;

    // ===== Sub-function =====
    subFunction = new ChoiceField ("Sub-function",
                                   new Integer [] {0, 1, 2, 3, 4, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20},
                                   new String []
{
  "00 Query Data",
  "01 Restart Comm",
  "02 Diagnostic Register",
  "03 Change ASCII Delimiter",
  "04 Listen Only",
  "10 Clear Counters",
  "11 Bus Message Count",
  "12 Bus Comm Error Count",
  "13 Bus Exception Count",
  "14 Slave Message Count",
  "15 Slave No Response Count",
  "16 Slave NAK Count",
  "17 Slave Busy Count",
  "18 Bus Char Overrun Count",
  "19 Overrun Error Count",
  "20 Clear Overrun Counter"
});
    subFunction.setTooltip ("Diagnostic sub-function code");
    // This second text list follows the same index order as the codes above, with longer wording.
    subFunction.setItemTexts (new String []
{
  "00 Return Query Data",
  "01 Restart Comm Option",
  "02 Return Diagnostic Register",
  "03 Change ASCII Input Delimiter",
  "04 Force Listen Only Mode",
  "10 Clear Counters",
  "11 Return Bus Message Count",
  "12 Return Bus Comm Error Count",
  "13 Return Bus Exception Count",
  "14 Return Slave Message Count",
  "15 Return Slave No Response Count",
  "16 Return Slave NAK Count",
  "17 Return Slave Busy Count",
  "18 Return Bus Character Overrun Count",
  "19 Return Overrun Error Count",
  "20 Clear Overrun Counter"
});
    subFunction.setMnemonic (KeyEvent.VK_F);
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    panel.add (subFunction.getLabel (), gbc);
    gbc.gridx++;
    gbc.gridwidth = 2;
    panel.add (subFunction.getComponent (), gbc);
    gbc.gridy++;

    // ===== Data length =====
    radixField = new RadixOption (false);
    // Radix 0 is the starting radix, and setValue returns to it when no command is loaded.
    radixField.setRadix (0);
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    panel.add (radixField.getLabel (), gbc);
    gbc.gridx++;
    gbc.gridwidth = 2;
    panel.add (radixField.getComponent (), gbc);
    gbc.gridy++;

    // ===== Send Data =====
    sendData = new IntegerField (context, "Send Data", 0, 65535, 0);
    // Send, received and expected fields share the radix of radixField; the listener added at the
    // end keeps them in step when it changes.
    sendData.setRadix (((Integer) radixField.getRadix ()).intValue ());
    sendData.setTooltip ("Data to send in request");
    sendData.setMnemonic (KeyEvent.VK_D, 5);
    sendData.setColumns (17);
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    panel.add (sendData.getLabel (), gbc);
    gbc.gridx++;
    gbc.gridwidth = 2;
    panel.add (sendData.getComponent (), gbc);
    gbc.gridy++;

    // ===== Received value =====
    received = new UnitValueField (context, "Received Data");
    received.setRadix (((Integer) radixField.getRadix ()).intValue ());
    received.setTooltip ("Data received in response");
    // Received data is for display only: it takes no focus and isValid never checks it.
    received.setFocusable (false);
    received.setColumns (17);
    if (withExpected)
    {
      // In this layout a heading row comes first, followed by one row with the label, the expected
      // field and the received field in columns 0, 1 and 2.
      gbc.gridwidth = 1;

      resultLabel = new JLabel ("Actual Result");
      expectedLabel = new JLabel ("Expected Result");
      // The field has no label of its own, because the "Expected Result" heading above it names
      // the column.
      expected = new UnitValueField (context, null, true);
      expected.setRadix (((Integer) radixField.getRadix ()).intValue ());
      expected.setTooltip ("Expected data received in response");
      expected.setColumns (17);

      // The expected heading goes above column 1 and the actual-result heading above column 2,
      // matching the fields placed below them.
      gbc.gridx = 1;
      panel.add (expectedLabel, gbc);
      gbc.gridx++;
      panel.add (resultLabel, gbc);
      gbc.gridy++;

      gbc.gridx = 0;
      panel.add (received.getLabel (), gbc);
      gbc.gridx++;
      panel.add (expected.getComponent (), gbc);
      gbc.gridx++;
      panel.add (received.getComponent (), gbc);
      gbc.gridy++;
    }
    else
    {
      // Without an expected column, the received field spans columns 1 and 2 like the other
      // single-field rows.
      resultLabel = null;
      expectedLabel = null;
      expected = null;
      gbc.gridx = 0;
      gbc.gridwidth = 1;
      panel.add (received.getLabel (), gbc);
      gbc.gridx++;
      gbc.gridwidth = 2;
      panel.add (received.getComponent (), gbc);
      gbc.gridy++;
    }

    // One listener handles all editable fields. The radix field gets its own listener
    // because it also changes the radix of the other fields.
    ChangeListener listener = new ForwardResultHandler (this);
    slaveId.addListener (listener);
    subFunction.addListener (listener);
    sendData.addListener (listener);
    if (withExpected)
      expected.addListener (listener);
    radixField.addListener (new DiagnosticsRadixListener (this, context, withExpected));
  }

  @Override
  public final JPanel getPanel ()
  {
    return panel;
  }

  @Override
  public final String getTitle ()
  {
    return "8 Diagnostics";
  }

  @Override
  public final String getName ()
  {
    return "cmd_8";
  }

  @Override
  public final String getDescription ()
  {
    return "8 Diagnostics";
  }


  @Override
  public final void setEditable (boolean enabled)
  {
    // Every field is toggled, including the display-only received field; expected is toggled only
    // when it exists.
    slaveId.setEnabled (enabled);
    subFunction.setEnabled (enabled);
    sendData.setEnabled (enabled);
    received.setEnabled (enabled);
    if (withExpected)
      expected.setEnabled (enabled);
    radixField.setEnabled (enabled);
  }

  @Override
  public final void setExpectedEnabled (boolean enabled)
  {
    expected.setEnabled (enabled);
  }

  @Override
  public final void setActualEnabled (boolean updating)
  {
    // The status is recomputed only when the flag changes, so a repeated call with the same value
    // does nothing.
    if (updating != enabled)
    {
      enabled = updating;
      updateExpectedStatus ();
    }
  }

  @Override
  public final boolean isValid ()
  {
    EventThreads.assertEventDispatchThread ();

    // Returns false as soon as any field fails checkValue. All checked fields, including
    // expected, must pass it for this to return true.
    if (!slaveId.checkValue ())
      return false;

    if (!subFunction.checkValue ())
      return false;

    if (!sendData.checkValue ())
      return false;

    if (withExpected)
      if (!expected.checkValue ())
        return false;

    return true;
  }

  @Override
  public final void setSlaveId (int slaveId)
  {
    // Applies the same rule as the constructor: 0 is shown as 1 because the field's range starts
    // at 1.
    if (slaveId == 0)
      slaveId = 1;
    this.slaveId.setValue (slaveId);
  }

  /**
   * Only the received field is coloured: it gets the error background when the actual value is not
   * equivalent to the expected one, and the disabled background otherwise. Without an expected
   * column it returns at once, so the received field keeps whatever background setResponse set.
   */
  private void updateExpectedStatus ()
  {
    if (!withExpected)
      return;

    Value resultValue = received.getUnit ();
    Value expectedValue = expected.getUnit ();
    Color background;
    if (!resultValue.isEquivalentTo (expectedValue))
      background = UiSupport.errorBackground;
    else
      background = UiSupport.disabledBackground;
    received.setBackground (background);
  }

  @Override
  public final void setValue (CommandState state)
  {
    // A null state resets the form to defaults: slave ID from the general settings, sub-function
    // 0, radix 0, send data 0, and both results cleared.
    if (state == null)
    {
      int id = ((Integer) device.getGeneralSettings ().getSlaveIdProperty ().get ()).intValue ();
      if (id == 0)
        id = 1;
      slaveId.setValue (id);
      subFunction.setValue (0);
      radixField.setRadix (0);
      // Radixes are set before values, so each field already has its radix when its value arrives.
      sendData.setRadix (0);
      sendData.setValue (0);
      received.setRadix (0);
      if (withExpected)
        expected.setRadix (0);
      // Both sides are cleared to the int16 default value, and the status is then recomputed from
      // those two defaults.
      setExpectedResponse (null);
      setResponse ((ValueHolder)null);
    }
    else
    {
      // Any non-null state must be a DiagnosticsCommand; any other type fails with a
      // ClassCastException here.
      DiagnosticsCommand cmd = (DiagnosticsCommand)state;
      slaveId.setValue (cmd.getSlaveId ());
      subFunction.setValue (cmd.getSubfunction ());
      // A single radix from the command drives the radix field and every value field.
      int radix = cmd.getRadix ();
      radixField.setRadix (radix);
      sendData.setRadix (radix);
      sendData.setValue (cmd.getSendData ());
      received.setRadix (radix);
      if (withExpected)
        expected.setRadix (radix);
      setExpectedResponse (cmd.getRequestResult ());
      setResponse (cmd.getActual ());
    }

    // The status is recomputed last, once expected and received both hold their new values.
    updateExpectedStatus ();
  }

  @Override
  public final void setResponse (ValueHolder response)
  {
    if (response == null)
    {
      // With no response, the received field shows the int16 default and a neutral background. The
      // updateExpectedStatus call below can still switch that background to the error colour.
      received.setUnit (Unit.int16.defaultValue);
      received.setBackground (UiSupport.disabledBackground);
    }
    else
    {
      // Any non-null response must be a ElementKey. The value is shown even when an exception is
      // also reported.
      ElementKey dataResponse = (ElementKey)response;
      received.setUnit (dataResponse.getValue ());
      ModbusException exception = response.getException ();
      if (exception != null)
        context.showException (exception);
    }
    // This runs after the new value is set, so the colour reflects it.
    updateExpectedStatus ();
  }

  /**
   * Handles the expected column the same way setResponse handles the received field, but without
   * reporting exceptions. It does nothing when there is no expected column.
   */
  private void setExpectedResponse (ValueHolder expectedPartResponse)
  {
    if (!withExpected)
      return;
    if (expectedPartResponse == null)
      expected.setUnit (Unit.int16.defaultValue);
    else
    {
      ElementKey dataResponse = (ElementKey)expectedPartResponse;
      expected.setUnit (dataResponse.getValue ());
    }
    updateExpectedStatus ();
  }

  @Override
  public final void refresh ()
  {
    if (!withExpected)
      return;
    // Copies the actual result into the expected field, so the current response becomes the
    // expected one.
    expected.setUnit (received.getUnit ());
    updateExpectedStatus ();
  }

  @Override
  public final void addListener (ChangeListener listener)
  {
    listeners.addChangeListener (listener);
  }

  @Override
  public final CommandState createCommand (String name, ModbusException response)
  {
    // With an expected column, the command also carries the given exception and the expected
    // value. Otherwise it holds only slave ID, sub-function, radix and send data.
    if (withExpected)
    {
      return new DiagnosticsCommand (name,
                                     ((Integer) slaveId.getValue ()).intValue (),
                                     ((Integer) subFunction.getValue ()).intValue (),
                                     ((Integer) radixField.getRadix ()).intValue (),
                                     sendData.getInteger ().intValue (),
                                     response,
                                     expected.getUnit ());
    }
    else
    {
      return new DiagnosticsCommand (name,
                                     ((Integer) slaveId.getValue ()).intValue (),
                                     ((Integer) subFunction.getValue ()).intValue (),
                                     ((Integer) radixField.getRadix ()).intValue (),
                                     sendData.getInteger ().intValue ());
    }
  }
}
