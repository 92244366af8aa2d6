/*
 * Accepts a parsed value array as the builder's write data, requiring 1 to 255 values. For
 * example, 0 or 256 values raise a CsvSyntaxException and leave the write data unchanged.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class ValuesSetter
  implements ValueSink
{
  private WriteMultipleBuilder owner;

  ValuesSetter (WriteMultipleBuilder h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
    throws CsvSyntaxException
  {
    Value[] v = (Value[])o;
    if (v.length == 0)
      throw new CsvSyntaxException ("Values missing");
    else if (v.length > 255)
      throw new CsvSyntaxException ("Too many values (> 255)");
    owner.writeData = v;
  }
}
