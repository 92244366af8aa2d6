/*
 * Converts a type name from the configuration into the builder's Unit. "discrete" maps to int1,
 * and other names go through Unit.valueOf. An unknown name is rethrown as a CsvSyntaxException
 * carrying the same message.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import xmlconfig.ValueSink;

final class DataTypeSetter
  implements ValueSink
{
  private WriteMultipleBuilder owner;

  DataTypeSetter (WriteMultipleBuilder h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
    throws CsvSyntaxException
  {
    String t = (String)o;
    try
    {
      if (t.equals ("discrete"))
        owner.dataType = Unit.int1;
      else
        owner.dataType = Unit.valueOf (t);
    }
    catch (IllegalArgumentException e)
    {
      throw new CsvSyntaxException (e.getMessage ());
    }
  }
}
