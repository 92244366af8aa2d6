/*
 * Modbus read-discrete-inputs command (function 2) that keeps its target, an optional expected
 * outcome and the outcome of its latest run. One constructor takes expected data and an exception,
 * and the other leaves the expectation null. execute builds a ModbusMaster from the device's
 * general settings and records what it reads in executionResult. writeContent emits the definition
 * and any expectation, and getExpected and getActual hand both outcomes out as ValueHolders.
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

public final class ReadDiscreteInputs implements CommandState
    {
    private final String name;
    private final int slaveId;
    private final int address;
    private final int count;
    /**
     * Outcome of the latest execute; null before any run.
     */
    private RegisterKey executionResult;
    /**
     * Expected outcome taken from the configuration, or null when none was given.
     */
    private final RegisterKey result;

    ReadDiscreteInputs (String name, int slaveId, int startAddress,
        int count, ModbusException e, Value[] data)
        {
        this.name = name;
        this.slaveId = slaveId;
        this.address = startAddress;
        this.count = count;
        // The expected values and exception are combined into one reference outcome.
        result = new RegisterKey (this, data, e);
        executionResult = null;
        }

    ReadDiscreteInputs (String name, int slaveId, int startAddress,
        int count)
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

    public final RegisterKey getExecutionResult ()
        {
        return executionResult;
        }

    public final RegisterKey getResult ()
        {
        return result;
        }

    @Override
    public final boolean equals (Object other)
        {
        ReadDiscreteInputs command;
        if (this == other)
            return (true);
        if (other == null)
            return (false);
        if (other.getClass() != this.getClass())
            return (false);

        command = (ReadDiscreteInputs)other;
        // Two commands match on name, slave id, address, count and expected outcome; their run
        // results are ignored.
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

        // The hash leaves out the expected result, so commands that are equal always hash alike.
        // For slave 2, address 10 and count 4 the value is (((87 + h) * 29 + 2) * 29 + 10) * 29 +
        // 4, where h is the name's hash, wrapping on overflow.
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
        return ("2 Read Discrete Inputs");
        }

    @Override
    public final String getCommandName ()
        {
        return ("cmd_2");
        }

    @Override
    public final void execute (RetryingExecutor s, DeviceSettings devConf)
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

        // One single-bit value per input, made before the try so a failed read can still be
        // reported with the array.
        data = Unit.int1.createArray(count);
        try
            {
            block = new ValueRegisterBlock (address, data);
            conf = devConf.getGeneralSettings();
            // The settings are read at each call, so the next run picks up any change to them.
            maxPdu = (Integer)conf.getMaxPduProperty().get();
            enforceLimits = (Boolean)conf.getEnforceCountLimitsProperty().get();
            strict = (Boolean)conf.getStrictCheckingProperty().get();
            allowLong = (Boolean)conf.getAllowLongMessagesProperty().get();
            master = new ModbusMaster (block, s, slaveId, maxPdu,
                enforceLimits, strict, allowLong);
            master.readDiscreteInputs (address, count);
            // The block given to the master wraps data, and this outcome wraps the same array.
            executionResult = new RegisterKey (this, data, null);
            return;
            }

        catch (ModbusException ex)
            {
            // Only ModbusException is caught; other exceptions propagate and keep the earlier
            // executionResult.
            e = ex;
            }

        executionResult = new RegisterKey (this, data, e);
        }

    @Override
    public final void writeContent (XmlWriter xml) throws IOException
        {
        xml.writeTextElement ("name", name);
        xml.writeLong ("slaveid", slaveId);
        xml.writeLong ("address", address);
        xml.writeLong ("count", count);
        // The result element appears only when an expectation exists, holding the bit data and, if
        // set, the expected error.
        if (result != null)
            {
            xml.startElement ("result");
            xml.writeBitString ("data", result.registers);
            if (result.error != null)
                ExceptionOutcome.writeException (xml, result.error);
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
