/*
 * Stores each parsed integer as the command builder's start address; an argument that is not an
 * Integer fails the cast.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class StartAddressListener implements ValueSink {

  private CommandBuilder config;

  StartAddressListener(CommandBuilder config) {
    this.config = config;
  }

  @Override
  public void accept(Object arg) {
    config.address = (Integer) arg;
  }
}
