/*
 * Form for the function 6 write single holding register command, with fields for slave id,
 * address, data type, radix and value. The value field takes its unit system and radix from the
 * type and radix selectors, setValue copies a WriteHoldingRegisterCommand into the fields or
 * restores defaults, and createCommand builds a new command from the current field values. isValid
 * checks the fields in turn, and field errors and response exceptions go to the shared
 * MessagePanel. Construction and validation must run on the Swing event thread.
 */
package app.modbus;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UnitValueField;
import app.ui.ValueEditor;
import javax.swing.JPanel;
import modbus.ModbusException;
import uk.co.norrotec.util.Unit;

/**
 * Panel for editing command parameters
 *
 */
public final class WriteSingleRegisterPanel implements SettingsView
{
  private final DeviceSettings command;
  final ChangeSupport listeners;
  /**
   * When true, createCommand stores the expected exception it is given in the new command.
   */
  private final boolean resultMode;
  private final MessagePanel statusSink;
  private final FormPanel panel;
  final UnitValueField valueField;
  final RadixOption radixField;
  private final ValueEditor addressField;
  final DataTypeSelector typeField;
  private final ValueEditor slaveIdField;

  public WriteSingleRegisterPanel (CommandHost appCtx, DeviceSettings command, 
                                   MessagePanel statusSink, boolean resultMode)
  {
    EventThreads.assertEventDispatchThread ();

    this.command = command;
    this.statusSink = statusSink;
    this.resultMode = resultMode;
    listeners = new ChangeSupport ();
    panel = new FormPanel ();
    panel.addHeading (getTitle ());

    // The initial slave id comes from the session settings, not from a command.
    int slaveId = (Integer)command.getGeneralSettings ().getSlaveIdProperty ().get ();
    slaveIdField = new IntegerField (statusSink, "Slave ID", 0, 255, slaveId);
    slaveIdField.setTooltip ("Slave identifier");
    slaveIdField.setColumns (4);
    slaveIdField.setMnemonic ('I');
    panel.addField (slaveIdField);

    addressField = new IntegerField (statusSink, "Address", 0, 65535, 0); 
    addressField.setTooltip ("Address of register");
    addressField.setColumns (8);
    addressField.setMnemonic ('A');
    panel.addField (addressField);

    typeField = new DataTypeSelector ();
    panel.addField (typeField);

    radixField = new RadixOption (true);
    radixField.setRadix (10);
    panel.addField (radixField);

    valueField = new UnitValueField (statusSink, "Value");
    // The value field starts with the selectors' initial type and radix, so input is read under
    // the right unit system from the start.
    valueField.setUnitSystem ((Unit)typeField.getValue ());
    valueField.setRadix (((Integer)radixField.getValue ()).intValue ());
    valueField.setTooltip ("Value to write to register");
    valueField.setColumns (10);
    valueField.setMnemonic ('V');
    panel.addField (valueField);

    // One listener is shared by slave id, address and value; type and radix changes each get their
    // own listener.
    CloseListener closeListener = new CloseListener (this);
    slaveIdField.addListener (closeListener);
    typeField.addListener (new ObjectRegisterListener (this));
    radixField.addListener (new IntRegisterListener (this));
    addressField.addListener (closeListener);
    valueField.addListener (closeListener);
  }

  @Override
  public final JPanel getPanel ()
  { return panel; }

  @Override
  public final String getTitle ()
  { return "6 Write Single Holding Register"; }

  @Override
  public final String getName ()
  { return "cmd_6"; }

  @Override
  public final String getDescription ()
  { return "6 Write Holding Register"; }

  @Override
  public final void setEditable (boolean enabled)
  {
    slaveIdField.setEnabled (enabled);
    typeField.setEnabled (enabled);
    // Float and int1 types force radix 10 and keep the radix selector disabled even when enabled
    // is true, resetting both the selector and the value field so they stay in step.
    Unit type = (Unit) typeField.getValue ();
    // Radix is fixed at 10 for types that cannot be shown in another radix
    if (type.isFloat () || type == Unit.int1)
    {
      radixField.setEnabled (false);
      radixField.setRadix (10);
      valueField.setRadix (10);
    }
    else
    {
      radixField.setEnabled (enabled);
    }
    addressField.setEnabled (enabled);
    valueField.setEnabled (enabled);
  }

  /**
   * The form has no expected or actual fields, so both switches do nothing.
   */
  @Override
  public final void setExpectedEnabled (boolean b)
  { }

  @Override
  public final void setActualEnabled (boolean f)
  { }

  @Override
  public final boolean isValid ()
  {
    EventThreads.assertEventDispatchThread ();

    // Checking stops at the first failing field, so later fields are not checked and report
    // nothing.
    if (! slaveIdField.checkValue ())
    { return false; }
    if (! typeField.checkValue ())
    { return false; }
    if (! radixField.checkValue ())
    { return false; }
    if (! addressField.checkValue ())
    { return false; }
    if (! valueField.checkValue ())
    { return false; }
    return true;
  }

  @Override
  public final void setSlaveId (int slaveId)
  { slaveIdField.setValue (Integer.valueOf (slaveId)); }

  @Override
  public final void setValue (CommandState cmd)
  {
    if (cmd == null)
    {
      int slaveId = (Integer)command.getGeneralSettings ().getSlaveIdProperty ().get ();
      slaveIdField.setValue (Integer.valueOf (slaveId));
      addressField.setValue (Integer.valueOf (0));
      // Defaults: session slave id, address 0, int16, radix 10 and int16's default value.
      Unit type = Unit.int16;
      typeField.setValue (type);
      // The unit system and radix are set on the value field before the value itself, so it is
      // interpreted under the new type and radix.
      valueField.setUnitSystem (type);
      radixField.setValue (Integer.valueOf (10));
      valueField.setRadix (10);
      valueField.setUnit (type.defaultValue);
    }
    else
    {
      // Any CommandState other than WriteHoldingRegisterCommand raises ClassCastException here.
      WriteHoldingRegisterCommand cmd2 = (WriteHoldingRegisterCommand) cmd;
      slaveIdField.setValue (Integer.valueOf (cmd2.getSlaveId ()));
      addressField.setValue (Integer.valueOf (cmd2.getAddress ()));
      typeField.setValue (cmd2.getType ());
      valueField.setUnitSystem (cmd2.getType ());
      radixField.setValue (Integer.valueOf (cmd2.getRadix ()));
      valueField.setRadix (cmd2.getRadix ());
      valueField.setUnit (cmd2.getValue ());
    }
  }

  @Override
  public final void setResponse (ValueHolder key)
  { 
    // Only an exception is shown; a successful response or a null key leaves the status line
    // untouched.
    if (key != null)
    {
      ModbusException e = key.getException ();
      if (e != null)
      {
        statusSink.showException (e);
      }
    }
  }

  @Override
  public final void refresh ()
  { }

  @Override
  public final CommandState createCommand (String name, ModbusException result)
  {
    // resultMode picks the constructor that records the expected exception; otherwise the command
    // carries no expectation.
    if (resultMode)
    {
      return new WriteHoldingRegisterCommand (
          name, (Integer) slaveIdField.getValue (), 
          (Integer) addressField.getValue (), (Unit) typeField.getValue (), (Integer) radixField.getValue (),
          valueField.getUnit (), result);
    }
    else
    {
      return new WriteHoldingRegisterCommand (
          name, (Integer) slaveIdField.getValue (), 
          (Integer) addressField.getValue (), (Unit) typeField.getValue (), (Integer) radixField.getValue (),
          valueField.getUnit ());
    }
  }

  
  @Override
  public final void addListener (ChangeListener listener)
  { 
    listeners.addChangeListener (listener); 
  }  
}
