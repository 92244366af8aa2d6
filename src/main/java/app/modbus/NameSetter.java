/*
 * Takes a parsed name for the builder and rejects an empty one with a CsvSyntaxException. The
 * builder's name is therefore only ever set to non-empty text.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class NameSetter
  implements ValueSink
{
  private WriteMultipleBuilder owner;

  NameSetter (WriteMultipleBuilder h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
    throws CsvSyntaxException
  {
    String n = (String)o;
    if (n.equals (""))
      throw new CsvSyntaxException ("Name missing");
    owner.name = n;
  }
}
