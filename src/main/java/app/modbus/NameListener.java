/*
 * Stores a parsed name on the command builder; an empty string raises "Name missing" and leaves
 * the earlier name in place.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class NameListener implements ValueSink {

  private CommandBuilder config;

  NameListener(CommandBuilder config) {
    this.config = config;
  }

  @Override
  public void accept(Object arg) throws CsvSyntaxException {
    String s = (String) arg;

    if (s.equals("")) {
      throw new CsvSyntaxException("Name missing");
    }
    config.name = s;
  }
}
