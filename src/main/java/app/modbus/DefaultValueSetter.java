package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class DefaultValueSetter
  implements ValueSink
{
  private SettingFieldResolver owner;

  DefaultValueSetter (SettingFieldResolver h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
  {
    Value defaultValue = (Value)o;
    // The default value is set on the resolver owner's owner.
    owner.owner.compareValues = defaultValue;
  }
}
