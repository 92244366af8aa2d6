/*
 * Merges each received command into the selector owner's command list, keyed by the command's
 * toString name. A command whose name already exists replaces the old entry in place; otherwise
 * the command is added.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class CommandSelectionListener implements ValueSink {

  // ------------------------------------------------------------------------

  private CommandSelector owner;

  // ------------------------------------------------------------------------

  CommandSelectionListener(CommandSelector owner, CommandList commands) {
    this.owner = owner;
  }

  // ------------------------------------------------------------------------

  @Override
  public final void accept(Object arg) {
    CommandState cmd = (CommandState) arg;
    String name = cmd.toString();

    CommandState old = owner.owner.findByName(name);

    if (old != null)
      owner.owner.replaceCommand(old, cmd);
    else
      owner.owner.addCommand(cmd);
  }
}
