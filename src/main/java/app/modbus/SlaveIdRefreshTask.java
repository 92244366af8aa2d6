package app.modbus;

final class SlaveIdRefreshTask
  implements Runnable
{
  private ReadListener2 source;

  SlaveIdRefreshTask (ReadListener2 s)
  {
    source = s;
  }

  @Override
  public final void run ()
  {
    // Nothing happens when no target is set; otherwise the callback value is unboxed as an
    // Integer.
    if (source.owner.monitorChannel != null)
      source.owner.monitorChannel.setSlaveId (((Integer)source.property.get ()).intValue ());
  }
}
