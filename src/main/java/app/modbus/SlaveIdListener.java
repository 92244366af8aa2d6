/*
 * Stores each parsed integer as the command builder's slave id; an argument that is not an Integer
 * fails the cast.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class SlaveIdListener implements ValueSink {

  private CommandBuilder config;

  SlaveIdListener(CommandBuilder config) {
    this.config = config;
  }

  @Override
  public void accept(Object arg) {
    config.slaveId = (Integer) arg;
  }
}
