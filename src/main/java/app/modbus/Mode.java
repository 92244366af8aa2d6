/*
 * Names three modes: master, slave and monitor, in that order.
 */
package app.modbus;

public enum Mode
{
  master, slave, monitor
}
