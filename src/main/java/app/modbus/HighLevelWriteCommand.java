package app.modbus;

import java.io.IOException;

import modbus.ModbusException;
import modbus.ModbusMaster;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.XmlWriter;

/**
 * A high-level write test command.
 */
public final class HighLevelWriteCommand implements CommandState {

	private final String name;

	private final int address;

	private final int count;

	private ExceptionOutcome result;

	/**
	 * Create a high-level write command.
	 * 
	 * @param name
	 *            The name of the command
	 * @param address
	 *            The starting address for write
	 * @param count
	 *            The number of registers to write
	 */
	HighLevelWriteCommand(String name, int address, int count) {
		this.name = name;
		this.address = address;
		this.count = count;
		result = null;
	}

	/**
	 * Get the write command's address.
	 * 
	 * @return The starting address for the write
	 */
	public final int getAddress() {
		return address;
	}

	/**
	 * Get the write command's count.
	 * 
	 * @return The number of registers to be written.
	 */
	public final int getCount() {
		return count;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		// Exact class match keeps equals symmetric.
		if (o.getClass() != getClass())
			return false;
		HighLevelWriteCommand other = (HighLevelWriteCommand) o;
		// Equality uses name, address and count; the last outcome is excluded so that a command
		// that has run still equals its unexecuted copy.
		if (!other.name.equals(name))
			return false;
		if (other.address != address)
			return false;
		if (other.count != count)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Mixes the same fields equals compares, so equal commands hash equally.
		int result = 87 + name.hashCode();
		result = result * 29 + address;
		result = result * 29 + count;
		return result;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public final String getDescription() {
		return "High-level Write";
	}

	@Override
	public final String getCommandName() {
		return "cmd_write";
	}

	@Override
	public final void execute(RetryingExecutor executor, DeviceSettings config)
			throws CsvSyntaxException {
		try {
			int slaveId = (Integer) config.getGeneralSettings().getSlaveIdProperty().get();
			RegisterList session = config.getRegisters();
			SessionSettings cfg = config.getGeneralSettings();
			int maxPduSize = (Integer) cfg.getMaxPduProperty().get();
			boolean strictMode = (Boolean) cfg.getEnforceCountLimitsProperty().get();
			boolean parity = (Boolean) cfg.getStrictCheckingProperty().get();
			boolean lengthProtect = (Boolean) cfg.getAllowLongMessagesProperty().get();
			ModbusMaster master = new ModbusMaster(session, executor, slaveId,
					maxPduSize, strictMode, parity, lengthProtect);
			master.write(address, count);
			// Each execution overwrites the previous outcome; a Modbus failure becomes an outcome
			// rather than an exception.
			result = ExceptionOutcome.NO_EXCEPTION;
		} catch (ModbusException e) {
			result = ExceptionOutcome.of(e);
		}
	}

	@Override
	public final void writeContent(XmlWriter out) throws IOException {
		out.writeTextElement("name", name);
		// Only the definition is written; the outcome is not saved.
		out.writeLong("address", address);
		out.writeLong("count", count);
	}

	@Override
	public final ValueHolder getExpected() {
		// A write returns no data, so there is no result, only an outcome.
		return null;
	}

	@Override
	public final ValueHolder getActual() {
		return result;
	}
}
