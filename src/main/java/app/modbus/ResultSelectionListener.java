/*
 * On a change event, reads the SettingsView chosen in the panel's command type box. If one is
 * chosen, the listener asks the panel to select that command; with no selection it does nothing.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ResultSelectionListener
  implements ChangeListener
{
  private CommandDefinePanel owner;

  ResultSelectionListener (CommandDefinePanel p)
  {
    owner = p;
  }

  @Override
  public final void onChange (ChangeEvent e)
  {
    SettingsView p = (SettingsView)owner.commandTypeBox.getValue ();
    if (p != null)
      CommandDefinePanel.selectCommand (owner, p);
  }
}
