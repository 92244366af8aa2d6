package app.modbus;

import javax.swing.Action;

import app.ui.ItemValidator;

final class CommandNameValidator
  implements ItemValidator
{
  private CommandDefinePanel owner;

  CommandNameValidator (CommandDefinePanel p)
  {
    owner = p;
  }

  @Override
  public final String validate (String name, boolean partial)
  {
    // The buttons follow the typed name before any check, even if the name turns out to be a
    // duplicate.
    CommandDefinePanel.nameChanged (owner, false, name);
    // Duplicates are reported on the full check at commit; while typing is still in progress the
    // error area is cleared and the name accepted.
    if (! partial)
    {
      CommandState otherState = owner.commandStore.findByName (name);
      if (otherState != null)
      {
        owner.commandTable.showError ("Command '" + name +
          "' is already defined", new Action[0]);
        return null;
      }
    }
    else
      owner.commandTable.clear ();
    return name;
  }
}
