/*
 * Reads a command element from the configuration. Child elements are handed to sub-parsers whose
 * binders fill this editor's fields. The element's own text then triggers building a
 * ReadInputRegistersCommand, which is passed to the sink. In persistent mode the expected
 * exception and the value array are included in the command.
 */
package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/**
 * This parser inputs a 'command' element.
 */

final class CommandEditor
  extends ValueParser
{
  // Input parameters

  private final ValueSink sink;
  /**
   * Selects between the two command constructors: true includes the exception and the values,
   * false gives only address and format details.
   */
  private final boolean persistent;

  // Parser data

  String name;
  int slaveId;
  int address;
  int count;
  Unit dataType;
  int radix;
  boolean compareValues;
  Value[] values;
  ModbusException exception;

  CommandEditor (
    ValueSink cs,
    boolean p)
  {
    sink = cs;
    persistent = p;

    // These defaults apply to any child element that is absent: slave 1, address 0, one 16-bit
    // value, radix 10, with comparison on.
    name = "";
    slaveId = 1;
    address = 0;
    count = 1;
    dataType = Unit.int16;
    radix = 10;
    compareValues = true;
    values = null;
    exception = null;
  }

  /** Returns a sub-parser for the specified element name */

  @Override
  public final ValueParser childFor (String n)
  {
    // Unknown element names return null. Accepted ranges are 1 to 255 for slave id, 0 to 65535 for
    // address and 1 to 255 for count.
    if (n.equals ("name"))
      return new EnumValueParser (new NameFieldBinder (this));
    else if (n.equals ("slaveid"))
      return new IntegerValueParser (1, 255, new FirstIntegerBinder (this));
    else if (n.equals ("address"))
      return new IntegerValueParser (0, 65535, new SecondIntegerBinder (this));
    else if (n.equals ("count"))
      return new IntegerValueParser (1, 255, new ThirdIntegerBinder (this));
    else if (n.equals ("type"))
      return new EnumValueParser (new DataTypeBinder (this));
    else if (n.equals ("radix"))
      return new EnumValueParser (new FormatListener (this));
    else if (n.equals ("comparevalues"))
      return new BooleanValueParser (new FlagListener (this));
    else if (n.equals ("result"))
      return new ResponseParser (this);
    else
      return null;
  }

  /** Processes a value (i.e. a #PCDATA) from the configuration file. */

  @Override
  public final void parseValue (String value)
    throws CsvSyntaxException
  {
    // The command element may not carry text of its own, and it fails if no non-empty name was
    // read.
    if (! value.equals (""))
      throw new CsvSyntaxException ("Value not allowed");
    if (name.equals (""))
      throw new CsvSyntaxException ("<name> missing");
    if (persistent)
    {
      // A fresh array sized by count replaces the values when none were read, when an exception is
      // expected, or when comparison is off. For example, count 4 with int16 gives a new 4-element
      // array.
      if (values == null || exception != null || ! compareValues)
        values = dataType.createArray (count);
      ReadInputRegistersCommand cmdDef =
        new ReadInputRegistersCommand (name, slaveId, address, count,
                           dataType, radix,
                           exception, values);
      sink.accept (cmdDef);
    }
    else
    {
      ReadInputRegistersCommand cmdDef =
        new ReadInputRegistersCommand (name, slaveId, address, count,
                           dataType, radix);
      sink.accept (cmdDef);
    }
  }
}
