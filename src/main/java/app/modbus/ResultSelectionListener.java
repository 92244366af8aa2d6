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
  public final void onEvent (ChangeEvent e)
  {
    // A null selection is ignored, so the panel keeps showing the current command.
    CommandPanel p = (CommandPanel)owner.commandTypeBox.getValue ();
    if (p != null)
      owner.showCommand (p);
  }
}
