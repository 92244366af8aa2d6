package app.modbus;

import xmlconfig.ValueSink;

final class CountSetter
  implements ValueSink
{
  private WriteMultipleBuilder owner;

  CountSetter (WriteMultipleBuilder h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
  {
    Integer i = (Integer)o;
    // The parsed Integer is stored in the builder's read count.
    owner.readCount = i;
  }
}
