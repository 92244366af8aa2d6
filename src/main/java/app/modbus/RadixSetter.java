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
    // The radix name sets the radix in which the write and read data are read.
    owner.radix = RadixOption.parseRadix (r);
  }
}
