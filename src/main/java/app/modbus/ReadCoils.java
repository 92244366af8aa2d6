/*
 * Modbus read-coils command (function 1) that holds its target, an optional expected outcome, and
 * the actual outcome of its last run. Configuration builds it through one of two constructors,
 * with or without expected data. execute reads live values through a ModbusMaster set up from the
 * device's general settings and stores them in executionResult. writeContent writes out the
 * definition and the expected result, and getExpected and getActual expose the two outcomes as
 * ValueHolders.
 */
package app.modbus;

import java.io.IOException;

import modbus.ModbusException;
import modbus.ModbusMaster;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.XmlWriter;

public final class ReadCoils implements CommandState
    {
    private final String name;
    private final int slaveId;
    private final int address;
    private final int count;
    /**
     * Actual outcome of the most recent execute; null until the first run.
     */
    private ValueMatchAlt executionResult;
    /**
     * Expected outcome from the configuration; null when the command was built without one.
     */
    private final ValueMatchAlt result;

    ReadCoils (String name, int slaveId, int startAddress, int count,
        ModbusException e, Value[] data)
        {
        this.name = name;
        this.slaveId = slaveId;
        this.address = startAddress;
        this.count = count;
        // The expected data and exception are wrapped together as the reference outcome.
        result = new ValueMatchAlt (this, data, e);
        executionResult = null;
        }

    ReadCoils (String name, int slaveId, int startAddress, int count)
        {
        this.name = name;
        this.slaveId = slaveId;
        this.address = startAddress;
        this.count = count;
        result = null;
        executionResult = null;
        }

    public final int getSlaveId ()
        {
        return slaveId;
        }

    public final int getAddress ()
        {
        return address;
        }

    public final int getCount ()
        {
        return count;
        }

    public final ValueMatchAlt getExecutionResult ()
        {
        return executionResult;
        }

    public final ValueMatchAlt getResult ()
        {
        return result;
        }

    @Override
    public final boolean equals (Object other)
        {
        ReadCoils command;
        if (this == other)
            return (true);
        if (other == null)
            return (false);
        if (other.getClass() != this.getClass())
            return (false);

        command = (ReadCoils)other;
        // Equality covers the name, the target fields and the expected outcome; the last run's
        // result is not compared, so identical commands stay equal after different runs.
        if (!command.name.equals (name))
            return (false);
        if (command.slaveId != slaveId)
            return (false);
        if (command.address != address)
            return (false);
        if (command.count != count)
            return (false);
        if (result == null)
            {
            return (command.result == null);
            }
        return (result.equals(command.result));
        }

    @Override
    public final int hashCode ()
        {
        int hash;

        // The hash mixes name, slaveId, address and count but not the expected result, which keeps
        // it consistent with equals. For slave 1, address 0 and count 8 it is ((87 + h) * 29 + 1)
        // * 29 * 29 + 8, where h is the name's hash, wrapping on overflow.
        hash = 87 + name.hashCode();
        hash = 29 * hash + slaveId;
        hash = 29 * hash + address;
        hash = 29 * hash + count;
        return (hash);
        }

    @Override
    public final String toString ()
        {
        return (name);
        }

    @Override
    public final String getDescription ()
        {
        return ("1 Read Coils");
        }

    @Override
    public final String getCommandName ()
        {
        return ("cmd_1");
        }

    @Override
    public final void execute (RetryingExecutor session, DeviceSettings devConf)
        throws CsvSyntaxException
        {
        Value[] data;
        ValueRegisterBlock block;
        SessionSettings conf;
        int maxPdu;
        boolean enforceLimits;
        boolean strict;
        boolean allowLong;
        ModbusMaster master;
        ModbusException e;

        // One single-bit value per coil, created before the try so the failure path can still
        // report the array.
        data = Unit.int1.createArray(count);
        try
            {
            block = new ValueRegisterBlock (address, data);
            conf = devConf.getGeneralSettings();
            // The limits and checking flags are read from the device settings on every run, so
            // changes to them apply to the next execute.
            maxPdu = (Integer)conf.getMaxPduProperty().get();
            enforceLimits = (Boolean)conf.getEnforceCountLimitsProperty().get();
            strict = (Boolean)conf.getStrictCheckingProperty().get();
            allowLong = (Boolean)conf.getAllowLongMessagesProperty().get();
            master = new ModbusMaster (block, session, slaveId, maxPdu,
                enforceLimits, strict, allowLong);
            master.readCoils (address, count);
            // The master was built around a block wrapping data, and the outcome recorded here
            // wraps that same array.
            executionResult = new ValueMatchAlt (this, data, null);
            return;
            }

        catch (ModbusException ex)
            {
            // Only a Modbus error is caught and recorded together with the data; any other
            // exception leaves executionResult as the previous run left it.
            e = ex;
            }

        executionResult = new ValueMatchAlt (this, data, e);
        }

    @Override
    public final void writeContent (XmlWriter xml) throws IOException
        {
        xml.writeTextElement ("name", name);
        xml.writeLong ("slaveid", slaveId);
        xml.writeLong ("address", address);
        xml.writeLong ("count", count);
        // The result element is written only when an expected outcome exists, with the bit data
        // and, when present, the expected exception.
        if (result != null)
            {
            xml.startElement ("result");
            xml.writeBitString ("data", result.values);
            if (result.expected != null)
                ExceptionOutcome.writeException (xml, result.expected);
            xml.endElement ("result");
            }
        }

    @Override
    public final ValueHolder getExpected ()
        {
        return (result);
        }

    @Override
    public final ValueHolder getActual ()
        {
        return (executionResult);
        }
    }
