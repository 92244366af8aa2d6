/*
 * Represents a Modbus write-single-coil request that sets one coil at an address on a slave to a
 * boolean. It also holds an optional outcome recorded in configuration and the outcome of its
 * latest run. execute builds a ModbusMaster around a FlagRegister holding the value, writes
 * through it, and records NO_EXCEPTION or the caught exception. writeContent writes only the
 * configuration and the recorded outcome.
 */
package app.modbus;

import java.io.IOException;
import modbus.BigValueFlags;
import modbus.ModbusException;
import modbus.ModbusMaster;
import modbus.RetryingExecutor;
import xmlconfig.XmlWriter;

public final class WriteSingleCoilCommand implements CommandState {

    private final String name;
    private final int slaveId;
    private final int address;
    private final boolean value;
    /**
     * Latest execute outcome. It is null until execute runs.
     */
    private ExceptionOutcome outcome;
    /**
     * Recorded outcome returned by getExpected. It is null when the command is built by the
     * four-argument constructor.
     */
    private final ExceptionOutcome error;

    WriteSingleCoilCommand(
        final String name,
        final int slaveId,
        final int address,
        final boolean value,
        final ModbusException exception) {
        this.name = name;
        this.slaveId = slaveId;
        this.address = address;
        this.value = value;
        error = ExceptionOutcome.of(exception);
        this.outcome = null;
    }

    /**
     * Builds a command without a recorded outcome, so writeContent leaves out the result element.
     */
    WriteSingleCoilCommand(
        final String name,
        final int slaveId,
        final int address,
        final boolean value) {
        this.name = name;
        this.slaveId = slaveId;
        this.address = address;
        this.value = value;
        error = null;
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

    public final boolean getValue() {
        return value;
    }

    public final ValueHolder getExpected() {
        return error;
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
        final WriteSingleCoilCommand other =
            (WriteSingleCoilCommand) object;
        if (!other.name.equals(name)) {
            return false;
        }
        if (other.slaveId != slaveId) {
            return false;
        }
        if (other.address != address) {
            return false;
        }
        if (other.value != value) {
            return false;
        }
        // Equality includes the recorded outcome, but not the latest one.
        if (error == null) {
            return (other.error == null);
        } else {
            return error.equals(other.error);
        }
    }

    @Override
    public final int hashCode() {
        int result;
        result = 87 + name.hashCode();
        result = 29 * result + slaveId;
        result = 29 * result + address;
        // The boolean contributes 1 or 0, so true after a running hash h gives 29*h + 1.
        result = 29 * result + (value ? 1 : 0);
        return result;
    }

    @Override
    public final String getDescription() {
        return "5 Write Single Coil";
    }

    @Override
    public final String getCommandName() {
        return "cmd_5";
    }

    @Override
    public final void execute(
        final RetryingExecutor executor,
        final DeviceSettings device) {
        try {
            // Flags and session settings are read on every run, so changes take effect at the next
            // execute.
            final BigValueFlags flags = device.getBigValues().getOptions();
            final SessionSettings settings = device.getGeneralSettings();
            final int maxPduSize = (Integer) settings.getMaxPduProperty().get();
            final boolean enforceLimits = (Boolean) settings.getEnforceCountLimitsProperty().get();
            final boolean verifyResponse = (Boolean) settings.getStrictCheckingProperty().get();
            final boolean extendedLength = (Boolean) settings.getAllowLongMessagesProperty().get();
            final ModbusMaster master;

            // FlagRegister supplies the boolean being written.
            master = new ModbusMaster(
                new FlagRegister(value, flags), executor, slaveId,
                maxPduSize, enforceLimits, verifyResponse, extendedLength);
            // Writes the configured boolean to the address. A ModbusException skips the success
            // assignment below.
            master.writeSingleCoil(address);
            outcome = ExceptionOutcome.NO_EXCEPTION;
        } catch (final ModbusException exception) {
            // ExceptionOutcome.of wraps the exception. Other exception types propagate and leave
            // outcome unchanged.
            outcome = ExceptionOutcome.of(exception);
        }
    }

    @Override
    public final void writeContent(final XmlWriter writer) throws IOException {
        writer.writeTextElement("name", name);
        writer.writeLong("slaveid", slaveId);
        writer.writeLong("address", address);
        // The coil value is written as a boolean element. The result element follows only when an
        // outcome was recorded.
        writer.writeBoolean("value", value);
        if (error != null) {
            writer.writeElement("result", error);
        }
    }

}
