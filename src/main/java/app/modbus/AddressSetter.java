package app.modbus;

import xmlconfig.ValueSink;

final class AddressSetter
  implements ValueSink
{
  private WriteMultipleBuilder owner;

  AddressSetter (WriteMultipleBuilder h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
  {
    Integer i = (Integer)o;
    // The parsed Integer is stored in the builder's read address.
    owner.readAddress = i;
  }
}
