/*
 * Represents a Modbus read-holding-registers request for a slave, start address, register count
 * and value type. It also holds an optional result recorded in configuration and the result of the
 * latest run. execute builds a RegisterBlock2 over a fresh value array and configures a
 * ModbusMaster from the device's session settings. It then asks the master to read and stores the
 * array, with any ModbusException, in outcome. writeContent writes the configuration and the
 * recorded result only, and equals covers every configuration field plus the recorded result.
 */
package app.modbus;

import java.io.IOException;
import modbus.BigValueFlags;
import modbus.ModbusException;
import modbus.ModbusMaster;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.XmlWriter;

public final class ReadHoldingRegistersCommand implements CommandState  {

    private final String name;
    private final int slaveId;
    private final int address;
    private final int count;
    private final Unit type;
    private final int radix;
    /**
     * Latest execute result. It is null until execute runs and is replaced on each run.
     */
    private ValueMatch outcome;
    /**
     * Result recorded in configuration. It is null when the command is built by the six-argument
     * constructor.
     */
    private final ValueMatch result;

    ReadHoldingRegistersCommand(
        final String name,
        final int slaveId,
        final int address,
        final int count,
        final Unit type,
        final int radix,
        final ModbusException exception,
        final Value[] values) {
        this.name = name;
        this.slaveId = slaveId;
        this.address = address;
        this.count = count;
        this.type = type;
        this.radix = radix;
        result = new ValueMatch(
            this, values, exception);
        this.outcome = null;
    }

    ReadHoldingRegistersCommand(
        final String name,
        final int slaveId,
        final int address,
        final int count,
        final Unit type,
        final int radix) {
        this.name = name;
        this.slaveId = slaveId;
        this.address = address;
        this.count = count;
        this.type = type;
        this.radix = radix;
        this.result = null;
        this.outcome = null;
    }

    @Override
    public final String toString() {
        return name;
    }

    public final int getSlaveId() {
        return slaveId;
    }

    public final int getAddress() {
        return address;
    }

    public final int getCount() {
        return count;
    }

    public final Unit getType() {
        return type;
    }

    public final int getRadix() {
        return radix;
    }

    public final ValueMatch getOutcome() {
        return outcome;
    }

    public final ValueMatch getResult() {
        return result;
    }

    public final ValueHolder getExpected() {
        return result;
    }

    public final ValueHolder getActual() {
        return outcome;
    }

    @Override
    public final boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (object.getClass() != getClass()) {
            return false;
        }
        final ReadHoldingRegistersCommand other =
            (ReadHoldingRegistersCommand) object;
        if (!other.name.equals(name)) {
            return false;
        }
        if (other.slaveId != slaveId) {
            return false;
        }
        if (other.address != address) {
            return false;
        }
        if (other.count != count) {
            return false;
        }
        // The type is matched by reference here, while hashCode uses type.hashCode.
        if (other.type != type) {
            return false;
        }
        if (other.radix != radix) {
            return false;
        }
        // outcome is not compared, so running the command never changes what it equals.
        if (result == null) {
            return (other.result == null);
        } else {
            return result.equals(other.result);
        }
    }

    @Override
    public final int hashCode() {
        int hash;
        hash = 87 + name.hashCode();
        hash = 29 * hash + slaveId;
        hash = 29 * hash + address;
        hash = 29 * hash + count;
        hash = 29 * hash + type.hashCode();
        hash = 29 * hash + radix;
        return hash;
    }

    @Override
    public final String getDescription() {
        return "3 Read Holding Registers";
    }

    @Override
    public final String getCommandName() {
        return "cmd_3";
    }

    @Override
    public final void execute(
        final RetryingExecutor executor,
        final DeviceSettings device)
        throws CsvSyntaxException {
        // Created before the try so the catch can record the same array together with the
        // exception. It holds count elements of the configured type.
        final Value[] values = type.createArray(count);
        try {
            // The device's big-value flags go into RegisterBlock2 together with the type, address
            // and array.
            final BigValueFlags flags = device.getBigValues().getOptions();
            final RegisterBlock2 source = new RegisterBlock2(
                flags, type, address, values);
            // Settings are read on every execute, so changes made between runs apply to the next
            // one.
            final SessionSettings settings = device.getGeneralSettings();
            // Each property value is cast from Object. The max PDU size, count-limit enforcement,
            // strict checking and long-message permission all go to the ModbusMaster.
            final int maxPduSize = (Integer) settings.getMaxPduProperty().get();
            final boolean enforceLimits = (Boolean) settings.getEnforceCountLimitsProperty().get();
            final boolean verifyResponse = (Boolean) settings.getStrictCheckingProperty().get();
            final boolean extendedLength = (Boolean) settings.getAllowLongMessagesProperty().get();
            final ModbusMaster master;

            master = new ModbusMaster(
                source, executor, slaveId, maxPduSize, enforceLimits,
                verifyResponse, extendedLength);
            // Reads from the address with the count given at construction. A ModbusException
            // anywhere in the try skips the success assignment on the next line.
            master.readHoldingRegisters(address, count);
            outcome = new ValueMatch(this, values, null);
        } catch (final ModbusException exception) {
            // A failed read keeps the array, whatever it holds, beside the exception. A
            // CsvSyntaxException is not caught and propagates out of execute.
            outcome = new ValueMatch(this, values, exception);
        }
    }

    @Override
    public final void writeContent(final XmlWriter writer) throws IOException {
        writer.writeTextElement("name", name);
        writer.writeLong("slaveid", slaveId);
        writer.writeLong("address", address);
        writer.writeLong("count", count);
        writer.writeTextElement("type", type.toString());
        writer.writeTextElement("radix", RadixOption.formatRadix(radix));
        if (result != null) {
            writer.startElement("result");
            // Recorded values are always written as hexadecimal xdata, whatever the radix setting,
            // which is written only as its own element.
            writer.writeHexValues("xdata", result.values, 16);
            // When the recorded result's expected field is set, it is written through
            // ExceptionOutcome.writeException inside the result element.
            if (result.expected != null) {
                ExceptionOutcome.writeException(writer, result.expected);
            }
            writer.endElement("result");
        }
    }

}
