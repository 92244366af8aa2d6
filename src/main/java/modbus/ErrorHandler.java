package modbus;

/**
 * Told when an error is reported.
 */
public interface ErrorHandler {

  /**
   * Called once for each error; ModbusSlave counts the calls.
   */
  void onError();
}
