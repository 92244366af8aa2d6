/*
 * Writes a fixed byte sequence to the executor's connection, reads back whatever arrives within
 * the configured reply timeout, and keeps it as a CommandResult that can be compared with an
 * optional expected result. Connection, communication and interrupted-I/O failures become a result
 * with no data and a ModbusException of code 11. writeContent saves the name, the bytes and any
 * expected result as XML.
 */
package app.modbus;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;

import modbus.ModbusException;
import modbus.RetryingExecutor;
import modbus.Tracer;
import uk.co.norrotec.io.CommunicationException;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.XmlWriter;

/*
 * Raw data command to send bytes on the wire.
 */
public final class RawDataCommand implements CommandState {
    private final CommandResult expectedResult;
    private CommandResult response;
    private final Value[] sendData;
    private final String name;
    
    RawDataCommand(String name, Value[] sendData) {
        this.name = name;
        // Cloning stops later changes to the caller's array from altering the bytes sent. The
        // Value objects themselves are still shared.
        this.sendData = sendData.clone();
        expectedResult = null;
        response = null;
    }
    
    RawDataCommand(String name, Value[] sendData, ModbusException exception, Value[] registerValues) {
        this.name = name;
        this.sendData = sendData.clone();
        expectedResult = new CommandResult(this, registerValues, exception);
        response = null;
    }
    
    public final Value[] getSendData() {
        return sendData; 
    }
    
    public final CommandResult getResponse() {
        return response; 
    }

    public final CommandResult getExpectedResult() { 
        return expectedResult;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (obj.getClass() != getClass()) {
            return false;
        }
        RawDataCommand other = (RawDataCommand)obj;
        // Equality covers the name, the bytes and the expected result but not response, so it
        // still holds after either command has run.
        if (!other.name.equals(name)) {
            return false;
        } else if (!Arrays.equals(other.sendData, sendData)) {
            return false;
        } else if (expectedResult == null) {
            return (other.expectedResult == null);
        } else {
            return expectedResult.equals(other.expectedResult);
        }
    }
    
    @Override
    public final int hashCode() {
        int hash = 87 + name.hashCode();
        // The hash is 29 * (87 + name.hashCode()) + Arrays.hashCode(sendData). Leaving out the
        // expected result still fits equals, because equal commands share the same name and data.
        hash = 29 * hash + Arrays.hashCode(sendData);
        return hash;
    }

    @Override
    public final String toString() {
        return name;
    }

    @Override
    public final String getDescription() { return "Send Raw Data"; }

    @Override
    public final String getCommandName() { return "cmd_raw"; }

    @Override
    public final void execute(RetryingExecutor executor, DeviceSettings deviceConfig) 
    throws IOException, InterruptedException {
        try {
            Connection connection = executor.getConnection();
            Tracer tracer = executor.getTracer();
            
            // sendData may hold at most 65541 values. A longer array overruns this buffer and
            // throws ArrayIndexOutOfBoundsException, which is not caught here.
            byte[] buf = new byte[65541];
            for (int i = 0; i < sendData.length; i++) {
                // Each value is cut to its low 8 bits, so, for example, 0x1FF is sent as 0xFF.
                buf[i] = (byte)sendData[i].asLong();
            }
            connection.write(buf, 0, sendData.length);
            if (tracer != null) {
                // Outgoing bytes are traced with a ">" marker and incoming ones with "<", and only
                // when the executor has a tracer.
                tracer.traceBytes(">", buf, 0, sendData.length);
            }
            
            
            int len = connection.read(
                    buf, 
                    0, 
                    buf.length, 
                    ((Integer)deviceConfig.getGeneralSettings().getReplyTimeoutProperty().get()).intValue(),
                    true);

            if (tracer != null) {
                tracer.traceBytes("<", buf, 0, len);
            }

            Value[] data = Unit.int8.newArray(len);
            for (int i = 0; i < len; i++) {
                // fromLong receives the signed byte, so a received 0xFF is passed in as -1.
                data[i] = Unit.int8.fromLong(buf[i]);
            }
            response = new CommandResult(this, data, null);
        } catch (ConnectionException ex) {
            // Each failure records an empty register array and a ModbusException with code 11.
            // Both connection failures keep their own help id and message, while an interrupted
            // read uses help id MI120. Any other IOException, and InterruptedException, reach the
            // caller.
            response = new CommandResult(this, new Value[0], new ModbusException(11, ex.getHelpId(), ex.getMessage()));
        } catch (CommunicationException ex) {
            response = new CommandResult(this, new Value[0], new ModbusException(11, ex.getHelpId(), ex.getMessage()));
        } catch (InterruptedIOException ex) {
            response = new CommandResult(this, new Value[0], new ModbusException(11, "MI120", ex.getMessage()));
        }
    }
    
    @Override
    public final void writeContent(XmlWriter writer) throws IOException {
        writer.writeTextElement("name", name);
        writer.writeHexValues("senddata", sendData, 16);
        // A result element is written only when an expected result exists, with the exception
        // placed after the received data.
        if (expectedResult != null) {
            writer.startElement("result");
            writer.writeHexValues("receivedata", expectedResult.getRegisters(), 16);
            ModbusException exception = expectedResult.getException();
            if (exception != null) {
                ExceptionOutcome.writeException(writer, exception);
            }
            writer.endElement("result");
        }
    }

    @Override
    public final ValueHolder getExpected() { return expectedResult; }

    @Override
    public final ValueHolder getActual() { return response; }

}
