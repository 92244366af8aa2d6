package app.modbus;

final class SlaveIdRefreshTask
  implements Runnable
{
  private SlaveIdUpdater source;

  SlaveIdRefreshTask (SlaveIdUpdater s)
  {
    source = s;
  }

  @Override
  public final void run ()
  {
    // Nothing happens when no target is set; otherwise the callback value is unboxed as an
    // Integer.
    if (source.owner.slaveIdTarget != null)
      source.owner.slaveIdTarget.setSlaveId (((Integer)source.callback.getValue ()).intValue ());
  }
}
