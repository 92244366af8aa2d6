package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

/**
 * Parser sink for an expected status; the value must be a Value, or the cast throws.
 */
final class SettingStatusSetter
  implements ValueSink
{
  private SettingFieldResolver owner;

  SettingStatusSetter (SettingFieldResolver h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
  {
    Value status = (Value)o;
    // The expected status is set as compareValues on the resolver owner's owner.
    owner.owner.compareValues = status;
  }
}
