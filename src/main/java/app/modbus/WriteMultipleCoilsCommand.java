package app.modbus;

import java.io.IOException;
import java.util.Arrays;

import modbus.ModbusException;
import modbus.ModbusMaster;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import xmlconfig.XmlWriter;

/**
 * Represents the write multiple coils command.
 */
public final class WriteMultipleCoilsCommand implements CommandState
{
    private final String name;
    private final int slaveId;
    private final int address;
    private final Value[] values;
    private final ExceptionOutcome exception;
    private ExceptionOutcome response;

    WriteMultipleCoilsCommand(
        final String name,
        final int slaveId,
        final int address,
        final Value[] values,
        final ModbusException exception)
    {
        this.name = name;
	this.slaveId = slaveId;
	this.address = address;
	// The array is cloned here and in getValues, so callers cannot change the stored values.
	this.values = values.clone();
	// The expected outcome, stored as an ExceptionOutcome for comparison with the response.
	this.exception = ExceptionOutcome.of(exception);
	response = null;
    }

    WriteMultipleCoilsCommand(
        final String name,
        final int slaveId,
        final int address,
        final Value[] values)
    {
        this.name = name;
	this.slaveId = slaveId;
	this.address = address;
	this.values = values.clone();
	// Without an expected outcome, getExpected returns null and writeContent writes no result.
	exception = null;
	response = null;
    }

    /**
     * Gets the slave ID.
     *
     * @return The slave ID.
     */
    final public int getSlaveId()
    {
	return slaveId;
    }

    /**
     * Gets the address of the first coil to be written.
     *
     * @return The address of the first coil to be written.
     */
    final public int getAddress()
    {
	return address;
    }

    /**
     * Gets the values to be written.
     *
     * @return The values to be written.
     */
    final public Value[] getValues()
    {
	return values.clone();
    }

    /**
     * Compares name, slave ID, address, values and expected outcome. The last response is not part
     * of equality.
     */
    @Override
    public final boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }
        if (o.getClass() != getClass())
        {
            return false;
        }
        WriteMultipleCoilsCommand other = (WriteMultipleCoilsCommand)o;
        if (!other.name.equals(name))
        {
            return false;
        }
        if (other.slaveId != slaveId)
        {
            return false;
        }
        if (other.address != address)
        {
            return false;
        }
        if (!Arrays.equals(other.values, values))
        {
            return false;
        }
        if (exception == null)
        {
            return other.exception == null;
        }
        return exception.equals(other.exception);
    }

    @Override
    public final int hashCode()
    {
	// Leaves out the expected outcome, a subset of equals, so equal commands hash alike. Int
	// overflow just wraps.
	int hash = 87;
	hash = hash + name.hashCode();
	hash = hash * 29 + slaveId;
	hash = hash * 29 + address;
	hash = hash * 29 + Arrays.hashCode(values);
	return hash;
    }

    /**
     * Returns the name of the command.
     *
     * @return The name of the command.
     */
    @Override
    public final String toString()
    {
	return name;
    }

    /**
     * Gets the description of the command.
     *
     * @return The description of the command.
     */
    @Override
    public final String getDescription()
    {
	return "15 Write Multiple Coils";
    }

    /**
     * Gets the key of the command.
     *
     * @return The key of the command.
     */
    @Override
    public final String getCommandName()
    {
	return "cmd_15";
    }

    @Override
    public final void execute(
        final RetryingExecutor executor,
        final DeviceSettings deviceInfo)
        throws CsvSyntaxException
    {
	try
	{
            // The block is built from the same start address and values that the write covers.
            ValueRegisterBlock registers =
		new ValueRegisterBlock(address, values);
            // Settings are read on every run. Each property must hold a non-null value of the cast
            // type.
            SessionSettings general = deviceInfo.getGeneralSettings();
            int maxPdu = (Integer)general.getMaxPduProperty().get();
            boolean enforce = (Boolean)general.getEnforceCountLimitsProperty().get();
            boolean strict = (Boolean)general.getStrictCheckingProperty().get();
            boolean allowLong = (Boolean)general.getAllowLongMessagesProperty().get();
	    ModbusMaster master =
		new ModbusMaster(registers, executor, slaveId, maxPdu, enforce, strict, allowLong);
	    // The count passed is the number of coil values.
	    master.writeMultipleCoils(address, values.length);
	    // Success and failure are both stored as the response. A ModbusException is not passed on.
	    response = ExceptionOutcome.NO_EXCEPTION;
	}
	catch (ModbusException ex)
	{
	    response = ExceptionOutcome.of(ex);
	}
    }

    @Override
    public final void writeContent(final XmlWriter out) throws IOException
    {
	out.writeTextElement("name", name);
	out.writeLong("slaveid", slaveId);
	out.writeLong("address", address);
	// Coils are saved as a bit string. The expected outcome is saved only when set.
	out.writeBitString("data", values);
	if (exception != null)
	{
	    out.writeElement("result", exception);
	}
    }

    @Override
    public final ValueHolder getExpected()
    {
        return exception;
    }

    @Override
    public final ValueHolder getActual()
    {
	return response;
    }
}
