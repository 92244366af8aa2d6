/*
 * Represents one Modbus diagnostics request (function 0x08) for a slave, subfunction and data
 * word. It also holds an optional result recorded in configuration and the result of its latest
 * run. execute builds a four-byte payload, sends it through the RetryingExecutor, checks the reply
 * and stores either the returned data word or the exception in response. writeContent writes the
 * configuration and the recorded result, never the latest response. equals covers the
 * configuration fields and the recorded result, while hashCode covers only the configuration
 * fields.
 */
package app.modbus;

import java.io.IOException;
import modbus.ExceptionCodes;
import modbus.ModbusException;
import modbus.ModbusRequest;
import modbus.ModbusResponse;
import modbus.PduWriter;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.XmlWriter;

public final class DiagnosticsCommand implements CommandState {

    private final String name;
    private final int slaveId;
    private final int subfunction;
    private final int radix;
    private final int sendData;
    /**
     * Result of the most recent execute. It is null until execute runs and is replaced on every
     * run.
     */
    private ElementKey response;
    /**
     * Result recorded in configuration. It is null when the command was built without one.
     */
    private final ElementKey requestResult;

    DiagnosticsCommand(
        final String name,
        final int slaveId,
        final int subfunction,
        final int radix,
        final int sendData,
        final ModbusException exception,
        final Value values) {
        this.name = name;
        this.slaveId = slaveId;
        this.subfunction = subfunction;
        this.radix = radix;
        this.sendData = sendData;
        requestResult = new ElementKey(
            this, values, exception);
        this.response = null;
    }

    /**
     * Builds a command with no recorded result, so getExpected returns null and writeContent
     * leaves out the result element.
     */
    DiagnosticsCommand(
        final String name,
        final int slaveId,
        final int subfunction,
        final int radix,
        final int sendData) {
        this.name = name;
        this.slaveId = slaveId;
        this.subfunction = subfunction;
        this.radix = radix;
        this.sendData = sendData;
        this.requestResult = null;
        this.response = null;
    }

    @Override
    public final String toString() {
        return name;
    }

    public final int getSlaveId() {
        return slaveId;
    }

    public final int getSubfunction() {
        return subfunction;
    }

    public final int getRadix() {
        return radix;
    }

    public final int getSendData() {
        return sendData;
    }

    public final ValueHolder getExpected() {
        return requestResult;
    }

    public final ValueHolder getActual() {
        return response;
    }

    /**
     * Returns the same object as getOutcome, typed as ElementKey.
     */
    public final ElementKey getError() {
        return response;
    }

    public final ElementKey getRequestResult() {
        return requestResult;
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
        final DiagnosticsCommand other = (DiagnosticsCommand) object;
        if (!other.name.equals(name)) {
            return false;
        }
        if (other.slaveId != slaveId) {
            return false;
        }
        if (other.subfunction != subfunction) {
            return false;
        }
        if (other.radix != radix) {
            return false;
        }
        if (other.sendData != sendData) {
            return false;
        }
        // The latest response plays no part in equality, so running a command does not change
        // which commands it equals.
        if (requestResult == null) {
            return (other.requestResult == null);
        } else {
            return requestResult.equals(other.requestResult);
        }
    }

    @Override
    public final int hashCode() {
        int result;
        // Starts from 87 and folds in each configuration field with multiplier 29. For example,
        // with a name hash of 0 and slaveId 1, the value after the next line is 29*87+1 = 2524.
        // The recorded result is left out, and equal commands still get equal hashes.
        result = 87 + name.hashCode();
        result = 29 * result + slaveId;
        result = 29 * result + subfunction;
        result = 29 * result + radix;
        result = 29 * result + sendData;
        return result;
    }

    @Override
    public final String getDescription() {
        return "8 Diagnostics";
    }

    @Override
    public final String getCommandName() {
        return "cmd_8";
    }

    @Override
    public final void execute(
        final RetryingExecutor executor,
        final DeviceSettings device) {
        try {
            final PduWriter writer = new PduWriter();
            final ModbusRequest request;
            final ModbusResponse reply;
            final Value result;

            // The payload is the subfunction word followed by the data word, four bytes in all.
            writer.writeWord(subfunction);
            writer.writeWord(sendData);

            // 0x08 is the diagnostics function code, and each request takes a fresh transaction id
            // from the executor.
            request = new ModbusRequest(
                slaveId, 0x08, executor.nextTransactionId(),
                writer.toByteArray());
            reply = executor.transact(request);
            // With verification on, the reply must be exactly four bytes
            // and echo the requested subfunction.
            if ((Boolean) device.getGeneralSettings().getStrictCheckingProperty().get()) {
                reply.checkLength(4);
                if (reply.readWord(0) != subfunction) {
                    ExceptionCodes.throwIllegalValue(
                        "C101",
                        "Wrong subfunction in response: "
                        + reply.readWord(0)
                        + " instead of "
                        + subfunction);
                }
            } else {
                // Without strict checking, any bytes past the fourth are accepted and ignored.
                reply.checkMinLength(4);
            }
            // The data word at offset 2 becomes the result. The echoed subfunction at offset 0 is
            // only checked, not kept.
            result = Unit.int16.fromLong(reply.readWord(2));
            response = new ElementKey(this, result, null);
        } catch (ModbusException exception) {
            response = new ElementKey(this, Unit.int16.emptyValue,
                exception);
        }
    }

    @Override
    public final void writeContent(final XmlWriter writer) throws IOException {
        writer.writeTextElement("name", name);
        writer.writeLong("slaveid", slaveId);
        writer.writeLong("subfunction", subfunction);
        // The radix is written as text through RadixOption.formatRadix and then sets how senddata
        // and rcvddata are rendered.
        writer.writeTextElement("radix", RadixOption.formatRadix(radix));
        writer.writeLongInRadix("senddata", sendData, radix);
        if (requestResult != null) {
            writer.startElement("result");
            writer.writeBitValue("rcvddata", requestResult.value, radix);
            if (requestResult.response != null) {
                ExceptionOutcome.writeException(writer, requestResult.response);
            }
            writer.endElement("result");
        }
    }

}
