package app.modbus;

import xmlconfig.ValueSink;

final class IntegerFieldSetter
  implements ValueSink
{
  private WriteMultipleBuilder owner;

  IntegerFieldSetter (WriteMultipleBuilder h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
  {
    Integer r = (Integer)o;
    // The parsed Integer is stored in the builder's write address.
    owner.writeAddress = r;
  }
}
