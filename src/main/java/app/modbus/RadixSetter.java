package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class RadixSetter
  implements ValueSink
{
  private WriteMultipleBuilder owner;

  RadixSetter (WriteMultipleBuilder h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
    throws CsvSyntaxException
  {
    String r = (String)o;
    // The text is parsed into a list of values and stored in parsedValues, not in radix.
    owner.parsedValues = ValuesParser.parse (r);
  }
}
