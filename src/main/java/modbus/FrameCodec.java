package modbus;

import java.io.IOException;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionException;
import uk.co.norrotec.util.LogSink;

/**
 * Encodes and decodes Modbus frames on a connection.
 */
public interface FrameCodec {

    /**
     * The codec handles the framing only; the connection is passed in on each call.
     */
    void writeFrame (Connection io, Tracer tracer, ModbusMessage message) throws ConnectionException;

    ModbusMessage readFrame (Connection io,
                             Tracer tracer,
                             boolean isRequest,
                             LogSink logSink)
    throws IOException, InterruptedException;

    boolean isConnected();

    void setInitialTimeout (int timeout);

    void setInterByteTimeout (int timeout);

    /**
     * Sets the byte that ends a frame, where the framing has one, and returns the one replaced.
     */
    int setTerminator (int terminator);

    void setMaxPduSize (int maxPduSize);

    void setChecksumEnabled (boolean isChecksumEnabled);

}
