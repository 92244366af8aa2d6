/*
 * Sets the command builder's data type from a parsed name, mapping "discrete" to Unit.int1 and
 * passing any other name through Unit.valueOf.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import xmlconfig.ValueSink;

final class DataTypeListener2 implements ValueSink {

  private CommandBuilder config;

  DataTypeListener2(CommandBuilder config) {
    this.config = config;
  }

  @Override
  public void accept(Object arg) throws CsvSyntaxException {
    String s = (String) arg;

    try {
      if (s.equals("discrete"))
        config.type = Unit.int1;
      else
        config.type = Unit.valueOf(s);
    } catch (IllegalArgumentException e) {
      // A name that valueOf rejects is rethrown as a syntax error carrying the same message.
      throw new CsvSyntaxException(e.getMessage());
    }
  }
}
