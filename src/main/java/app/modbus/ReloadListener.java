/*
 * Reacts to any change event by calling the command definition panel's notifyChanged with its
 * owner panel.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ReloadListener
  implements ChangeListener
{
  private CommandDefinePanel owner;

  ReloadListener (CommandDefinePanel p)
  {
    owner = p;
  }

  @Override
  public final void onChange (ChangeEvent e)
  {
    CommandDefinePanel.notifyChanged (owner);
  }
}
