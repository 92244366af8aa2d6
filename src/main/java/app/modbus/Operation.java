package app.modbus;

import java.io.IOException;

import modbus.ModbusException;
import uk.co.norrotec.util.CsvSyntaxException;

/**
 * Modbus operation
 * 
 * An operation that is executed, then told whether it succeeded or failed.
 */
public interface Operation {
	/**
	 * May block, since it declares InterruptedException.
	 */
	public void execute() throws ModbusException, IOException,
			InterruptedException, CsvSyntaxException;

	public void succeeded();

	public void failed(Exception e);
}
