/*
 * Represents one Modbus read-exception-status request (function 0x07) for a slave. It also holds
 * an optional result recorded in configuration and the result of its latest run. execute sends a
 * request with an empty payload and reads the single status byte of the reply. It stores that
 * byte, or the ModbusException, in the error field. writeContent writes only the configuration and
 * the recorded statusResult.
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

public final class ReadExceptionStatusCommand implements CommandState {

    private final String name;
    private final int slaveId;
    private final int radix;
    /**
     * Latest execute result, whether it succeeded or failed. It is null until execute runs, and
     * getActual and getError both return it.
     */
    private ResponseResult error;
    /**
     * Result recorded in configuration, or null for a command built without one. equals compares
     * it, but hashCode does not.
     */
    private final ResponseResult statusResult;

    ReadExceptionStatusCommand(
        final String name,
        final int slaveId,
        final int radix,
        final ModbusException exception,
        final Value values) {
        this.name = name;
        this.slaveId = slaveId;
        this.radix = radix;
        this.statusResult = new ResponseResult(this, values, exception);
        this.error = null;
    }

    ReadExceptionStatusCommand(
        final String name,
        final int slaveId,
        final int radix) {
        this.name = name;
        this.slaveId = slaveId;
        this.radix = radix;
        this.statusResult = null;
        this.error = null;
    }

    @Override
    public final String toString() {
        return name;
    }

    public final int getSlaveId() {
        return slaveId;
    }

    public final int getRadix() {
        return radix;
    }

    public final ValueHolder getExpected() {
        return statusResult;
    }

    public final ValueHolder getActual() {
        return error;
    }

    public final ResponseResult getError() {
        return error;
    }

    public final ResponseResult getStatusResult() {
        return statusResult;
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
        final ReadExceptionStatusCommand other =
            (ReadExceptionStatusCommand) object;
        if (!other.name.equals(name)) {
            return false;
        }
        if (other.slaveId != slaveId) {
            return false;
        }
        if (other.radix != radix) {
            return false;
        }
        if (statusResult == null) {
            return (other.statusResult == null);
        } else {
            return statusResult.equals(other.statusResult);
        }
    }

    @Override
    public final int hashCode() {
        int result;
        result = 87 + name.hashCode();
        result = 29 * result + slaveId;
        result = 29 * result + radix;
        return result;
    }

    @Override
    public final String getDescription() {
        return "7 Read Exception Status";
    }

    @Override
    public final String getCommandName() {
        return "cmd_7";
    }

    @Override
    public final void execute(
        final RetryingExecutor executor,
        final DeviceSettings device) {
        try {
            final ModbusRequest request;
            final ModbusResponse reply;
            final Value values;

            // Function code 0x07 carries no request data, so the payload is an empty array.
            request = new ModbusRequest(
                slaveId, 0x07, executor.nextTransactionId(),
                new byte[0]);
            reply = executor.transact(request);
            // Strict checking demands a reply of exactly one byte. Otherwise one or more bytes
            // pass, and only the first is read.
            if ((Boolean) device.getGeneralSettings().getStrictCheckingProperty().get()) {
                reply.checkLength(1);
            } else {
                reply.checkMinLength(1);
            }
            // The status byte becomes an int16 value, so a byte of 0x05 becomes the value 5.
            values = Unit.int16.fromLong(reply.readByte(0));
            error = new ResponseResult(this, values, null);
        } catch (ModbusException exception) {
            error = new ResponseResult(this,
                Unit.int16.emptyValue, exception);
        }
    }

    @Override
    public final void writeContent(final XmlWriter writer) throws IOException {
        writer.writeTextElement("name", name);
        writer.writeLong("slaveid", slaveId);
        writer.writeTextElement("radix", RadixOption.formatRadix(radix));
        if (statusResult != null) {
            writer.startElement("result");
            // The recorded status is written in the configured radix, followed by its exception
            // when one was recorded.
            writer.writeBitValue("status", statusResult.value, radix);
            if (statusResult.error != null) {
                ExceptionOutcome.writeException(writer, statusResult.error);
            }
            writer.endElement("result");
        }
    }

}
