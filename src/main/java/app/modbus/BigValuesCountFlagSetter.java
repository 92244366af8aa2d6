/*
 * Receives a parsed Boolean from the configuration reader and stores it in the parser handler's
 * packed flag.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class BigValuesCountFlagSetter
  implements ValueSink
{
  private ParserHandler owner;

  BigValuesCountFlagSetter (ParserHandler h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
  {
    Boolean f = (Boolean)o;
    owner.packed = f;
  }
}
