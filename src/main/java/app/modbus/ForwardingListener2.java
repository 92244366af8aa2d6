package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

/**
 * Passes change events on to the listeners of the MaskWriteRegisterPanel it was built with. Must
 * run on the event dispatch thread.
 */
final class ForwardingListener2
  implements ChangeListener
{
  private MaskWriteRegisterPanel delegate;

  ForwardingListener2 (MaskWriteRegisterPanel delegate)
  {
    this.delegate = delegate;
  }

  @Override
  public final void onChange (ChangeEvent e)
  {
    EventThreads.assertEventDispatchThread ();
    delegate.listeners.dispatchChange (e);
  }
}
