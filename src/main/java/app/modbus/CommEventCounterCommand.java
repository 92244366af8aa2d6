/*
 * Models Modbus function 11, which reads a status word and an event count from one slave. A
 * command may carry an expected result fixed at construction, while execute fills a separate
 * response from the device; getExpected and getActual hand the two to callers for comparison.
 * writeContent saves only the name, the slave and the expected result, never the response.
 */
package app.modbus;

import java.io.IOException;

import modbus.ModbusException;
import modbus.ModbusRequest;
import modbus.ModbusResponse;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.XmlWriter;

/**
 * Represents the get comm event counter command.
 */
public final class CommEventCounterCommand implements CommandState
{
    private final String name;
    private final int slaveId;
    /**
     * Expected outcome; it is null when the command was built without one, so getExpected returns
     * null and writeContent omits the result element.
     */
    private final DataKey result;
    /**
     * Actual outcome, null until execute has run; each run replaces it.
     */
    private DataKey response;

    CommEventCounterCommand(
        final String name,
        final int slaveId,
        final ModbusException exception,
	final Value status,
        final Value count)
    {
        this.name = name;
	this.slaveId = slaveId;
        result = new DataKey(this, status, count, exception);
	response = null;
    }

    CommEventCounterCommand(final String name, final int slaveId)
    {
        this.name = name;
	this.slaveId = slaveId;
        result = null;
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

    public final DataKey getResponse()
    {
	return response;
    }

    public final DataKey getResult()
    {
        return result;
    }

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
        CommEventCounterCommand other = (CommEventCounterCommand)o;
        if (!other.name.equals(name))
        {
            return false;
        }
        if (other.slaveId != slaveId)
        {
            return false;
        }
        // Two commands without an expected result are equal if name and slave match; the response
        // never takes part in equality.
        if (result == null)
        {
            return other.result == null;
        }
        return result.equals(other.result);
    }

    @Override
    public final int hashCode()
    {
	// Built only from name and slave ID, both also compared in equals, so equal commands always
	// hash alike even though the result is left out.
	int hash = 87;
	hash = hash + name.hashCode();
	hash = hash * 29 + slaveId;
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
	return "11 Get Comm Event Counter";
    }

    /**
     * Gets the key of the command.
     *
     * @return The key of the command.
     */
    @Override
    public final String getCommandName()
    {
	return "cmd_11";
    }

    @Override
    public final void execute(
        final RetryingExecutor executor,
        final DeviceSettings deviceInfo)
    {
	try
	{
	    // Function 11 sends no data bytes; each request takes a fresh transaction ID from the
	    // executor.
	    ModbusRequest request =
		new ModbusRequest(slaveId, 11, executor.nextTransactionId(), new byte[0]);
	    ModbusResponse rsp = executor.transact(request);
            SessionSettings general = deviceInfo.getGeneralSettings();
	    // Strict checking demands exactly four data bytes, two words; otherwise extra trailing
	    // bytes are tolerated and only the first four are read.
	    if ((Boolean)general.getStrictCheckingProperty().get())
	    {
                rsp.checkLength(4);
            }
            else
            {
                rsp.checkMinLength(4);
            }
	    // The word at byte offset 0 is the status and the word at offset 2 is the count, both
	    // wrapped as 16-bit integer values.
	    Value status = Unit.int16.fromLong(rsp.readWord(0));
	    Value count = Unit.int16.fromLong(rsp.readWord(2));
	    response = new DataKey(this, status, count, null);
	}
	catch (ModbusException ex)
	{
	    // A failed transaction still produces a response, with both values empty and the exception
	    // recorded, so it can be compared against the expected exception.
	    response = new DataKey(
		this, Unit.int16.emptyValue,  Unit.int16.emptyValue, ex);
	}
    }

    @Override
    public final void writeContent(final XmlWriter out) throws IOException
    {
	out.writeTextElement("name", name);
	out.writeLong("slaveid", slaveId);
	if (result != null)
	{
	    out.startElement("result");
	    out.writeBitValue("status", result.first, 10);
	    out.writeBitValue("count", result.second, 10);
	    if (result.exception != null)
	    {
		ExceptionOutcome.writeException(out, result.exception);
	    }
	    out.endElement("result");
	}
    }

    @Override
    public final ValueHolder getExpected()
    {
        return result;
    }

    @Override
    public final ValueHolder getActual()
    {
	return response;
    }
}
