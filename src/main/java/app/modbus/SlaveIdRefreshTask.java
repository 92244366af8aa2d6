/*
 * When run, sets the delay of the owner's auxiliary channel to the callback's Integer value. It
 * does nothing when there is no auxiliary channel.
 */
package app.modbus;

final class SlaveIdRefreshTask
  implements Runnable
{
  private BackgroundDispatchA source;

  SlaveIdRefreshTask (BackgroundDispatchA s)
  {
    source = s;
  }

  @Override
  public final void run ()
  {
    if (source.owner.auxChannel != null)
      source.owner.auxChannel.setDelay (((Integer)source.callback.get ()).intValue ());
  }
}
