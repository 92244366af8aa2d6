/*
 * Receives a parsed Boolean from the configuration reader and stores it as the parser handler's
 * bigEndian flag.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class BigValuesFlagSetter
  implements ValueSink
{
  private ParserHandler owner;

  BigValuesFlagSetter (ParserHandler h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
  {
    Boolean f = (Boolean)o;
    owner.bigEndian = f;
  }
}
