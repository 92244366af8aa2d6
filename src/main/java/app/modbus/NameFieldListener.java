/*
 * Stores a parsed, non-empty name on the command parser and rejects an empty string as a syntax
 * error.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class NameFieldListener implements ValueSink {

  // ------------------------------------------------------------------------

  private CommandParser owner;

  // ------------------------------------------------------------------------

  NameFieldListener(CommandParser owner) {
    this.owner = owner;
  }

  // ------------------------------------------------------------------------

  @Override
  public void accept(Object arg) throws CsvSyntaxException {
    String s = (String) arg;

    // The check runs before the assignment, so a rejected name leaves the parser's earlier name
    // untouched.
    if (s.equals("")) {
      throw new CsvSyntaxException("Name missing");
    }
    owner.name = s;
  }
}
