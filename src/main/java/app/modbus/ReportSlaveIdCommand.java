/*
 * Models Modbus function 17, which asks a slave for a block of identification data prefixed by a
 * byte count. The expected result, if any, is fixed at construction, and execute stores the
 * device's reply as a separate response array; getExpected and getActual expose the pair for
 * comparison. Equality uses the name, the slave and the expected result, and hashing uses only the
 * name and the slave; the response is never involved.
 */
package app.modbus;

import java.io.IOException;

import modbus.ModbusException;
import modbus.ModbusRequest;
import modbus.ModbusResponse;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueUtil;
import xmlconfig.XmlWriter;

/**
 * Represents the report slave ID command.
 */
public class ReportSlaveIdCommand implements CommandState
{
    private final String name;
    private final int slaveId;
    private final ValueArray result;
    /**
     * Reply from the most recent execute, null before the first run.
     */
    private ValueArray response;

    ReportSlaveIdCommand(
        final String name,
        final int slaveId,
        final ModbusException exception,
	final Value[] data)
    {
        this.name = name;
	this.slaveId = slaveId;
        result = new ValueArray(this, data, exception);
	response = null;
    }

    /**
     * Without an expected result, getExpected returns null and writeContent writes no result.
     */
    ReportSlaveIdCommand(final String name, final int slaveId)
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

    public final ValueArray getResponse()
    {
	return response;
    }

    public final ValueArray getResult()
    {
        return result;
    }

    @Override
    public boolean equals(final Object o)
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
        ReportSlaveIdCommand other = (ReportSlaveIdCommand)o;
        if (!other.name.equals(name))
        {
            return false;
        }
        if (other.slaveId != slaveId)
        {
            return false;
        }
        if (result == null)
        {
            return other.result == null;
        }
        return result.equals(other.result);
    }

    @Override
    public int hashCode()
    {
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
    public String toString()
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
	return "17 Report Slave ID";
    }

    /**
     * Gets the key of the command.
     *
     * @return The key of the command.
     */
    @Override
    public final String getCommandName()
    {
	return "cmd_17";
    }

    @Override
    public final void execute(
        final RetryingExecutor executor,
        final DeviceSettings deviceInfo)
    {
	try
	{
	    // The request carries no data; the transaction ID comes fresh from the executor.
	    ModbusRequest request =
		new ModbusRequest(slaveId, 17, executor.nextTransactionId(), new byte[0]);
	    // This local shadows the field of the same name, which is why the results below are stored
	    // through this.response.
	    ModbusResponse response = executor.transact(request);
	    // At least the byte count must be present; a reply with no data bytes fails here.
	    response.checkMinLength(1);
	    // The first data byte is the count of bytes that follow.
	    int length = response.readByte(0);
            SessionSettings general = deviceInfo.getGeneralSettings();
            // With long messages allowed, the count byte is ignored and every byte after it is
            // taken; for example, 12 data bytes give a length of 11.
            if ((Boolean)general.getAllowLongMessagesProperty().get())
            {
                length = response.getDataLength() - 1;
            }
            else if ((Boolean)general.getStrictCheckingProperty().get())
            {
		// Strict mode requires the reply to hold exactly the count byte plus count data bytes;
		// without either option the stated count is used as is.
		response.checkLength(length + 1);
            }
            // Copies the length bytes that follow the count byte and converts them with
            // ValueUtil.fromBytes.
            byte[] buffer = response.getBytes(1, length);
	    Value[] data = ValueUtil.fromBytes(buffer);
	    this.response = new ValueArray(this, data, null);
	}
	catch (ModbusException ex)
	{
	    // On failure the response holds an empty data array plus the exception, so it can still be
	    // compared against the expectation.
	    this.response = new ValueArray(this, new Value[0], ex);
	    return;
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
	    out.writeHexValues("data", result.bytes, 16);
	    if (result.filter != null)
	    {
		ExceptionOutcome.writeException(out, result.filter);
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
