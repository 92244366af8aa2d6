/*
 * Holds a user-defined Modbus request (slave ID, function code and data values) with an optional
 * expected outcome given at construction and an actual outcome filled in by execute. execute sends
 * the data as one request through the retrying executor. It stores the reply data, or the
 * ModbusException, as the actual response, and getExpected and getActual return the two for
 * comparison. writeContent saves the request and the expected result but not the actual response,
 * and equals and hashCode ignore the actual response as well.
 */
package app.modbus;

import java.io.IOException;
import java.util.Arrays;
import modbus.ModbusException;
import modbus.ModbusRequest;
import modbus.ModbusResponse;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueUtil;
import xmlconfig.XmlWriter;

/**
 * The parameters for a custom command and its response.
 */
public final class CustomCommand implements CommandState
{
    private final String name;
    private final int slaveId;
    private final int function;
    private final Value[] sendData;
    /**
     * Null until execute runs, and replaced on every run, so it holds only the latest outcome.
     */
    private ByteArrayKey response;
    /**
     * Expected outcome; null when the command is built with the four-argument constructor.
     */
    private final ByteArrayKey result;

    CustomCommand (String name,
                   int id,
                   int function,
                   Value[] d,
                   ModbusException error,
                   Value[] responseData)
    {
        this.name = name;
        slaveId = id;
        this.function = function;
        // The array is copied, so later changes to the caller's array do not alter the command.
        sendData = (Value[]) d.clone();
        result = new ByteArrayKey (this, responseData, error);
        response = null;
    }

    CustomCommand (String name,
                   int id,
                   int function,
                   Value[] d)
    {
        this.name = name;
        slaveId = id;
        this.function = function;
        sendData = (Value[]) d.clone();
        result = null;
        response = null;
    }

    public final int getSlaveId()
    {
        return slaveId;
    }

    public final int getFunction()
    {
        return function;
    }

    public final Value[] getSendData()
    {
        return sendData;
    }

    public final ByteArrayKey getResponse()
    {
        return response;
    }

    public final ByteArrayKey getResult()
    {
        return result;
    }

    @Override
    public final boolean equals (Object other)
    {
        if (this == other) return true;
        if (other == null) return false;
        if (other.getClass() != getClass()) return false;

        CustomCommand cc = (CustomCommand) other;

        if (! (cc.name.equals (name))) return false;
        if (cc.slaveId != slaveId) return false;
        if (cc.function != function) return false;
        if (! Arrays.equals (cc.sendData, sendData)) return false;
        // Two commands without an expected result are equal here; one with and one without never
        // are.
        if (result == null)
        {
            if (cc.result == null) return true;
            return false;
        }
        return (result.equals (cc.result));
    }

    @Override
    public final int hashCode()
    {
        int hc;

        hc = 87 + name.hashCode();
        hc = hc * 29 + slaveId;
        hc = hc * 29 + function;
        // result is left out of the hash, which stays consistent with equals because equal
        // commands always share name, slave ID, function and data.
        hc = hc * 29 + Arrays.hashCode (sendData);
        return hc;
    }

    @Override
    public String toString()
    {
        return name;
    }

    @Override
    public final String getDescription()
    {
        return ("Custom Command");
    }

    @Override
    public final String getCommandName()
    {
        return "cmd_custom";
    }

    @Override
    public final void execute (RetryingExecutor executor, DeviceSettings config)
    {
        try
        {
            ModbusRequest request = new ModbusRequest (slaveId,
                                                       function,
                                                       executor.nextTransactionId(),
                                                       ValueUtil.toBytes (sendData));
            ModbusResponse r = executor.transact (request);
            byte[] d = r.getData();

            // Success stores the reply values with no error; a ModbusException lands in the catch
            // below, which stores an empty value array with the exception instead.
            response = new ByteArrayKey (this, ValueUtil.fromBytes (d), null);
        }
        catch (ModbusException e)
        {
            response = new ByteArrayKey (this, new Value[0], e);
        }
    }

    @Override
    public final void writeContent (XmlWriter out) throws IOException
    {
        out.writeTextElement ("name", name);
        out.writeLong ("slaveid", slaveId);
        out.writeLong ("function", function);
        out.writeHexValues ("senddata", sendData, 16);
        // Only the expected result is saved, inside a result element, followed by its exception
        // when it has one.
        if (result != null)
        {
            out.startElement ("result");
            out.writeHexValues ("receivedata", result.values, 16);
            if (result.response != null)
            {
                ExceptionOutcome.writeException(out, result.response);
            }
            out.endElement ("result");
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
