/*
 * Stores a parsed Boolean from the configuration in the parser handler's signed flag.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class FlagSetter
  implements ValueSink
{
  private ParserHandler owner;

  FlagSetter (ParserHandler h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
  {
    Boolean f = (Boolean)o;
    owner.signed = f;
  }
}
