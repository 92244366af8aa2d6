/*
 * Configuration sink that casts each received value to Boolean and stores it in the target owner's
 * continuePolling property.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class BooleanSinkJ implements ValueSink
{
  private OptionTree target;
  BooleanSinkJ (OptionTree target)
  {
    this.target = target;
  }
  
  @Override
  public final void accept (Object value)
  {
    Boolean i = (Boolean) value;
    target.owner.continuePolling.set (i);
  }
}
