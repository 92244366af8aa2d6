/*
 * Reads the Boolean held by field.property and passes it to setEnforceCountLimits on the owner's
 * monitor channel. When there is no monitor channel, it does nothing.
 */
package app.modbus;

final class BooleanUpdater
  implements Runnable
{
  private ErrorListener field;

  BooleanUpdater (ErrorListener listener)
  {
    field = listener;
  }

  @Override
  public final void run ()
  {
    if (field.owner.monitorChannel != null)
      field.owner.monitorChannel.setEnforceCountLimits (((Boolean)field.property.get ()).booleanValue ());
  }
}
