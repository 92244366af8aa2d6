/*
 * Handles the add-command button of the command definition panel. On the event thread it checks
 * the current command and the name field, and rejects an empty or already used name with an error
 * in the command table. Otherwise it builds a command state, stores it, selects it and empties the
 * name field.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import app.events.EventThreads;
import modbus.ModbusException;

final class AddCommandAction
  implements ActionListener
{
  private CommandDefinePanel owner;

  AddCommandAction (CommandDefinePanel p)
  {
    owner = p;
  }

  @Override
  public final void actionPerformed (ActionEvent arg0)
  {
    // Check input parameters

    EventThreads.assertEventDispatchThread ();
    if (! owner.currentCommand.isValid ())
      return;
    if (! owner.nameField.checkValue ())
      return;
    String name = owner.nameField.getText ();

    // Validate command name

    if (name.equals (""))
    {
      owner.commandTable.showError ("Name missing", new Action[0]);
      return;
    }

    // Check that the command name is not already used

    CommandState otherState = owner.commandStore.findByName (name);
    if (otherState != null)
    {
      owner.commandTable.showError ("Command '" + name +
        "' is already defined", new Action[0]);
      return;
    }

    // All ok; store state

    ModbusException expected = null;
    if (owner.readOnly)
    {
      expected = owner.expectedOutcome.getValue ();
      // An expected outcome whose exception code is 0 counts as no expected exception, so the
      // command is created with null.
      if (expected != null && expected.getExceptionCode() == 0)
        expected = null;
    }
    CommandState newState = owner.currentCommand.createCommand (
      name, expected);

    // The new state is added to the store before it becomes the selection, so the selection names
    // a stored command. The name field is then emptied and the buttons are refreshed.
    owner.commandStore.addCommand (newState);
    owner.commandStore.getSelection ().set (newState);
    owner.nameField.setValue ("");
    owner.refreshButtons ();
  }
}
