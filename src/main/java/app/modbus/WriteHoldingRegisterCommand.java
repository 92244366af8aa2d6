/*
 * Represents a Modbus write-single-register request that sends one value of a given type to an
 * address on a slave. It also holds an optional outcome recorded in configuration and the outcome
 * of the latest run. execute configures a ModbusMaster from the device's session settings, writes
 * through it, and records either NO_EXCEPTION or the caught exception. writeContent writes the
 * configuration, the value in hex and the recorded outcome.
 */
package app.modbus;

import java.io.IOException;
import modbus.BigValueFlags;
import modbus.ModbusException;
import modbus.ModbusMaster;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.XmlWriter;

public final class WriteHoldingRegisterCommand implements CommandState {

    private final String name;
    private final int slaveId;
    private final int address;
    private final Unit type;
    private final int radix;
    private final Value value;
    /**
     * Latest execute outcome. It is null until execute runs, then holds NO_EXCEPTION or the
     * wrapped exception.
     */
    private ExceptionOutcome outcome;
    /**
     * Recorded outcome from configuration, exposed through getExpected. It is null for a command
     * built without one.
     */
    private final ExceptionOutcome error;

    WriteHoldingRegisterCommand(
        final String name,
        final int slaveId,
        final int address,
        final Unit type,
        final int radix,
        final Value value,
        final ModbusException exception) {
        this.name = name;
        this.slaveId = slaveId;
        this.address = address;
        this.type = type;
        this.radix = radix;
        this.value = value;
        // ExceptionOutcome.of turns the configured exception into an ExceptionOutcome, the same
        // type that execute stores in outcome.
        error = ExceptionOutcome.of(exception);
        this.outcome = null;
    }

    WriteHoldingRegisterCommand(
        final String name,
        final int slaveId,
        final int address,
        final Unit type,
        final int radix,
        final Value value) {
        this.name = name;
        this.slaveId = slaveId;
        this.address = address;
        this.type = type;
        this.radix = radix;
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

    public final Unit getType() {
        return type;
    }

    public final int getRadix() {
        return radix;
    }

    public final Value getValue() {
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
        final WriteHoldingRegisterCommand other =
            (WriteHoldingRegisterCommand) object;
        if (!other.name.equals(name)) {
            return false;
        }
        if (other.slaveId != slaveId) {
            return false;
        }
        if (other.address != address) {
            return false;
        }
        if (other.type != type) {
            return false;
        }
        if (other.radix != radix) {
            return false;
        }
        if (!other.value.equals(value)) {
            return false;
        }
        // The recorded outcome counts for equality but is left out of hashCode, and equal commands
        // still get equal hashes.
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
        result = 29 * result + type.hashCode();
        result = 29 * result + radix;
        result = 29 * result + value.hashCode();
        return result;
    }

    @Override
    public final String getDescription() {
        return "6 Write Single Holding Register";
    }

    @Override
    public final String getCommandName() {
        return "cmd_6";
    }

    @Override
    public final void execute(
        final RetryingExecutor executor,
        final DeviceSettings device) {
        try {
            // Flags and session settings are read afresh on each run, so setting changes apply to
            // the next execute.
            final BigValueFlags flags = device.getBigValues().getOptions();
            final SessionSettings settings = device.getGeneralSettings();
            final int maxPduSize = (Integer) settings.getMaxPduProperty().get();
            final boolean enforceLimits = (Boolean) settings.getEnforceCountLimitsProperty().get();
            final boolean verifyResponse = (Boolean) settings.getStrictCheckingProperty().get();
            final boolean extendedLength = (Boolean) settings.getAllowLongMessagesProperty().get();
            final ModbusMaster master;

            // The register source is a ConstantValueRegister built from the configured value and
            // the big-value flags. The remaining arguments come from the session settings above.
            master = new ModbusMaster(
                new ConstantValueRegister(value, flags), executor, slaveId,
                maxPduSize, enforceLimits, verifyResponse, extendedLength);
            master.writeSingleRegister(address);
            // Reached only when writeSingleRegister returns without a ModbusException.
            outcome = ExceptionOutcome.NO_EXCEPTION;
        } catch (final ModbusException exception) {
            // Other exception types propagate and leave outcome unchanged.
            outcome = ExceptionOutcome.of(exception);
        }
    }

    @Override
    public final void writeContent(final XmlWriter writer) throws IOException {
        writer.writeTextElement("name", name);
        writer.writeLong("slaveid", slaveId);
        writer.writeLong("address", address);
        writer.writeTextElement("type", type.toString());
        writer.writeTextElement("radix", RadixOption.formatRadix(radix));
        // The value is always written in base 16 as xvalue, whatever the configured radix, which
        // is stored separately.
        writer.writeBitValue("xvalue", value, 16);
        if (error != null) {
            // The recorded outcome is written as the whole result element, and only when one was
            // configured.
            writer.writeElement("result", error);
        }
    }

}
