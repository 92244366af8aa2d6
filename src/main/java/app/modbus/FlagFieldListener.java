/*
 * Copies each parsed boolean into the command parser's compare-values flag, overwriting the
 * previous setting.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class FlagFieldListener implements ValueSink {

  // ------------------------------------------------------------------------

  private CommandParser owner;

  // ------------------------------------------------------------------------

  FlagFieldListener(CommandParser owner) {
    this.owner = owner;
  }

  // ------------------------------------------------------------------------

  @Override
  public void accept(Object arg) {
    // The argument must be a non-null Boolean, because unboxing null or casting another type
    // throws.
    owner.compareValuesFlag = (Boolean) arg;
  }
}
