/*
 * Receives a parsed value array and stores it as the owning command parser's send data, replacing
 * any earlier array.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class BytesListener implements ValueSink {
  private CommandParser owner;

  BytesListener(CommandParser owner) {
    this.owner = owner;
  }

  @Override
  public void accept(Object arg) {
    owner.sendData = (Value[]) arg;
  }
}
