/*
 * Forwards each change event, which must arrive on the Swing event thread, to the listeners of its
 * owning UdpSocketSettings.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class RowEditListener implements ChangeListener
{
  private final UdpSocketSettings owner;

  RowEditListener (UdpSocketSettings owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onChange (ChangeEvent event)
  {
    EventThreads.assertEventDispatchThread ();
    
    owner.listeners.dispatchChange (event);
  }
}
