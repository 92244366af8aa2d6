/*
 * Parses one saved mask-write command: childFor hands each child element to a parser whose setter
 * object fills the matching package-visible field, and parseValue, called for the element's own
 * text, checks the required parts and passes a new MaskWriteCommand to the sink. withResult
 * decides whether the parsed expected exception is carried into the command or dropped.
 */
package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.BitValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

final class ModbusCommandBuilder extends ValueParser
{
  private final ValueSink sink;
  private final boolean withResult;

  String name;
  int slaveId;
  int address;
  Unit type;
  int radix;
  Value orMask;
  Value andMask;
  ModbusException result;
  
  ModbusCommandBuilder (ValueSink sink, boolean withResult)
  {
    this.sink = sink;
    this.withResult = withResult;
    // Defaults used when an element is absent: slave 1, address 0, int16 registers, radix 10; name
    // and both masks start unset so parseValue can detect them missing.
    name = "";
    slaveId = 1;
    address = 0;
    type = Unit.int16;
    radix = 10;
    orMask = null;
    andMask = null;
    result = null;
  }
  
  @Override
  public final ValueParser childFor (String key)
  {
    if (key.equals ("name"))
    {
      return new EnumValueParser (
        new ConfigNameSetter2 (this));
    }
    if (key.equals ("slaveid"))
    {
      return new IntegerValueParser (0, 255, new MaskWriteSlaveIdSetter (this));
    }
    if (key.equals ("address"))
    {
      return new IntegerValueParser (0, 65535, new AddressSetter4 (this));
    }
    if (key.equals ("type"))
    {
      return new EnumValueParser (new RegisterTypeSetter (this));
    }
    if (key.equals ("radix"))
    {
      return new EnumValueParser (new RadixSetter2 (this));
    }
    // Each mask parser takes type and radix as they are when the mask element is met, so those
    // elements must come first in the input; writeContent writes them in that order.
    if (key.equals ("ormask"))
    {
      return new BitValueParser (type, radix, false, new OrMaskSetter (this));
    }
    if (key.equals ("andmask"))
    {
      return new BitValueParser (type, radix, false, new AndMaskSetter (this));
    }
    if (key.equals ("result"))
    {
      return new ExceptionElementHandler (this);
    }
    // An unrecognised child name yields null.
    return null;
  }

  @Override
  public final void parseValue (String value) throws CsvSyntaxException
  {
    // The command element itself must carry no text; name, ormask and andmask are required, all
    // other fields fall back to their defaults.
    if (!value.equals (""))
    {
      throw new CsvSyntaxException ("Value not allowed");
    }
    if (name.equals (""))
    {
      throw new CsvSyntaxException ("<name> missing");
    }
    if (orMask == null)
    {
      throw new CsvSyntaxException ("<ormask> missing");
    }
    if (andMask == null)
    {
      throw new CsvSyntaxException ("<andmask> missing");
    }
    if (withResult)
    {
      MaskWriteCommand command = new MaskWriteCommand (name, slaveId, address,
                                                       type, radix, orMask, andMask, result);
      sink.accept (command);
    } else
    {
      MaskWriteCommand command = new MaskWriteCommand (name, slaveId, address,
                                                       type, radix, orMask, andMask);
      sink.accept (command);
    }
  }
}
