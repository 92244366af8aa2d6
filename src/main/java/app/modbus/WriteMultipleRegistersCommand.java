package app.modbus;

import java.io.IOException;
import java.util.Arrays;

import modbus.BigValueFlags;
import modbus.ModbusException;
import modbus.ModbusMaster;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.XmlWriter;

/**
 * Represents the write multiple registers command.
 */
public final class WriteMultipleRegistersCommand implements CommandState
{
    private final String name;
    private final int slaveId;
    private final int address;
    private final Unit type;
    private final int radix;
    private final Value[] values;
    private final ExceptionOutcome exception;
    private ExceptionOutcome response;

    WriteMultipleRegistersCommand(
        final String name,
        final int slaveId,
        final int address,
        final Unit type,
        final int radix,
        final Value[] values,
        final ModbusException exception)
    {
        this.name = name;
	this.slaveId = slaveId;
	this.address = address;
	this.type = type;
	this.radix = radix;
	// The array is cloned here and in getValues, so callers cannot change the stored values.
	this.values = values.clone();
	// The expected outcome, stored as an ExceptionOutcome for comparison with the response.
	this.exception = ExceptionOutcome.of(exception);
	response = null;
    }

    WriteMultipleRegistersCommand(
        final String name,
        final int slaveId,
        final int address,
        final Unit type,
        final int radix,
        final Value[] values)
    {
        this.name = name;
	this.slaveId = slaveId;
	this.address = address;
	this.type = type;
	this.radix = radix;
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
     * Gets the start address of the registers.
     *
     * @return The start address of the registers.
     */
    final public int getAddress()
    {
	return address;
    }

    /**
     * Gets the data type used to represent the data.
     *
     * @return The data type used to represent the data.
     */
    final public Unit getType()
    {
	return type;
    }

    /**
     * Gets the radix used to display the values.
     *
     * @return The radix used to display the values.
     */
    final public int getRadix()
    {
	return radix;
    }

    /**
     * Gets the array of values to be sent.
     *
     * @return The array of values to be sent.
     */
    final public Value[] getValues()
    {
	return values.clone();
    }

    /**
     * Compares every setting and the expected outcome but not the last response. The type is
     * compared by reference.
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
        WriteMultipleRegistersCommand other = (WriteMultipleRegistersCommand)o;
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
        if (other.type != type)
        {
            return false;
        }
        if (other.radix != radix)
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
	// Leaves out the expected outcome, which equals also checks, so equal commands still hash
	// alike. Int overflow just wraps.
	int hash = 87;
	hash = hash + name.hashCode();
	hash = hash * 29 + slaveId;
	hash = hash * 29 + address;
	hash = hash * 29 + type.hashCode();
	hash = hash * 29 + radix;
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
	return "16 Write Multiple Holding Registers";
    }

    /**
     * Gets the key of the command.
     *
     * @return The key of the command.
     */
    @Override
    public final String getCommandName()
    {
	return "cmd_16";
    }

    @Override
    public final void execute(
        final RetryingExecutor executor,
        final DeviceSettings deviceInfo)
        throws CsvSyntaxException
    {
	try
	{
            // Settings are read on every run, so changes apply to the next execution.
            BigValueFlags big = deviceInfo.getBigValues().getOptions();
            // The block is built from the same start address and values that the write covers.
            RegisterBlock2 registers =
		new RegisterBlock2(big, type, address, values);
            SessionSettings general = deviceInfo.getGeneralSettings();
            // Each property must hold a non-null value of the cast type, or the cast or unboxing
            // fails.
            int maxPdu = (Integer)general.getMaxPduProperty().get();
            boolean enforce = (Boolean)general.getEnforceCountLimitsProperty().get();
            boolean strict = (Boolean)general.getStrictCheckingProperty().get();
            boolean allowLong = (Boolean)general.getAllowLongMessagesProperty().get();
	    ModbusMaster master =
		new ModbusMaster(registers, executor, slaveId, maxPdu, enforce, strict, allowLong);
	    // The count passed is the number of values in the array.
	    master.writeMultipleRegisters(address, values.length);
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
	out.writeTextElement("type", type.toString());
	out.writeTextElement("radix", RadixOption.formatRadix(radix));
	// Only the expected outcome is saved, and only when set. The last response is never saved.
	out.writeHexValues("xdata", values, 16);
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
