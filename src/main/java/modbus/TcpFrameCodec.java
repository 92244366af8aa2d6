/*
 * Frames Modbus messages for TCP. writeFrame puts the 7-byte MBAP header and the function code in
 * front of the PDU data. readFrame reads that 8-byte prefix, validates it, then reads the rest and
 * returns a request, response or exception response. readFully supplies the looping reads and
 * turns a timeout after partial data into InvalidDataException. Timeouts and maxPduSize come from
 * the FrameCodec setters; the checksum and terminator settings have no effect here.
 */
package modbus;

import java.io.IOException;
import java.io.InterruptedIOException;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionException;
import uk.co.norrotec.io.InvalidDataException;
import uk.co.norrotec.util.LogSink;

/**
 * Modbus/TCP protocol encoder/decoder. The connection itself is passed into
 * the read and write methods here.
 */
public class TcpFrameCodec
implements FrameCodec {

    /**
     * volatile, so a timeout set from another thread is seen by the next read.
     */
    private volatile int initialTimeout;
    private volatile int interByteTimeout;
    private int maxPduSize;

    public TcpFrameCodec() {
        initialTimeout = 1000;
        interByteTimeout = 10;
        // Largest PDU the 16-bit length field allows: length = data + 2 <= 0xffff gives data <=
        // 0xfffd, and adding the function code makes 0xfffe.
        maxPduSize = 0xfffe;
    }

    @Override
    public final void setInitialTimeout (int initialTimeout) {
        this.initialTimeout = initialTimeout;
    }

    @Override
    public final void setInterByteTimeout (int interByteTimeout) {
        this.interByteTimeout = interByteTimeout;
    }

    @Override
    public final void setMaxPduSize (int maxPduSize) {
        this.maxPduSize = maxPduSize;
    }

    @Override
    public final void setChecksumEnabled (boolean isChecksumEnabled) {
        // Not used for Modbus/TCP
    }

    @Override
    public final void writeFrame (Connection io, Tracer tracer, ModbusMessage message) throws ConnectionException {
        byte[] data = message.getData();
        // 8 bytes in front of the data: transaction ID (0-1), protocol ID 0 (2-3), length (4-5),
        // unit ID (6), function code (7).
        byte[] frame = new byte[data.length + 8];
        int id = message.getTransactionId();

        frame[0] = (byte)(id >> 8);
        frame[1] = (byte)id;
        frame[3] = frame[2] = 0;

        // TCP length field counts following bytes, and includes the unit ID and
        // function code

        int length = data.length + 2;
        // For example, 4 data bytes give length 6 and a 12-byte frame; the assertion, active only
        // with -ea, guards the 16-bit field.
        assert length <= 0xffff : length;
        frame[4] = (byte)(length >> 8);
        frame[5] = (byte)length;
        frame[6] = (byte)message.getUnitId();
        frame[7] = (byte)message.getFunctionCode();
        System.arraycopy (data, 0, frame, 8, data.length);
        io.write (frame, 0, frame.length);
        // Tracing happens only after io.write returns, so a write that throws is not traced.
        if (tracer != null) {
            tracer.traceBytes (">", frame, 0, frame.length);
        }
    }

    /**
     * Fills buffer from offset to its end, looping because a read can return fewer bytes than
     * asked. When isRequest is set, the first read waits up to initialTimeout and any later read
     * interByteTimeout; otherwise every read uses interByteTimeout. A timeout on that first
     * waiting read propagates as InterruptedIOException, while any other timeout is traced, logged
     * and thrown as InvalidDataException, S605 when isRequest is set and S601 otherwise.
     */
    private void readFully (Connection io,
                            Tracer tracer,
                            byte[] buffer,
                            int offset,
                            boolean isRequest,
                            LogSink logSink)
    throws IOException, InterruptedException {
        int remaining = buffer.length - offset;
        boolean firstRead = isRequest;

        try {
            while (remaining > 0) {
                int count = io.read (buffer, offset,
                                     remaining,
                                     firstRead ?
                                         initialTimeout :
                                         interByteTimeout,
                                     firstRead);

                offset += count;
                remaining -= count;
                firstRead = false;
            }
        } catch (InterruptedIOException e) {
            // firstRead is still true only when the timed-out read was the waiting first read,
            // that is, no bytes had arrived yet.
            if (firstRead) {
                throw e;
            } else {
                String errorId, errorMessage;

                if (tracer != null) {
                    tracer.traceBytes ("<", buffer, 0, offset);
                }
                if (isRequest) {
                    errorId = "S605";
                    // offset counts every byte now in buffer, including any placed there before
                    // the call.
                    errorMessage = "Incomplete message: only " + offset + " bytes";
                } else {
                    errorId = "S601";
                    errorMessage = "Incomplete message: only " + offset + " bytes" +
                                   " when expecting " + buffer.length;
                }
                ModbusMessage.traceInvalid (tracer, errorId, errorMessage, buffer, 0, offset);
                if (logSink != null) {
                    logSink.warn (errorId, "Invalid data received: " + errorMessage);
                }
                throw new InvalidDataException (errorId, errorMessage);
            }
        }
    }

    /**
     * Reads one frame: 8 header bytes, then length - 2 data bytes. The header is always read with
     * readFully's isRequest set, so waiting for a frame uses initialTimeout whatever this call's
     * isRequest is; here isRequest only selects the message type returned.
     */
    @Override
    public final ModbusMessage readFrame (Connection io,
                                          Tracer tracer,
                                          boolean isRequest,
                                          LogSink logSink)
    throws IOException, InterruptedException {
        byte[] mbap = new byte[8];

        readFully (io, tracer, mbap, 0, true, logSink);

        // Big-endian header fields, masked with 0xff so bytes above 0x7f are not sign-extended.
        int id = ((mbap[0] & 0xff) << 8) | (mbap[1] & 0xff);
        int protocolId = ((mbap[2] & 0xff) << 8) | (mbap[3] & 0xff);
        int length = ((mbap[4] & 0xff) << 8) | (mbap[5] & 0xff);
        int unitId = (mbap[6] & 0xff);
        int functionCode = (mbap[7] & 0xff);

        // Modbus/TCP requires protocol ID 0; another value, or a length below 2 (too short for
        // unit ID and function code), ends the read with InvalidDataException after tracing and
        // logging.
        if (protocolId != 0) {
            String errorMessage = "Incorrect protocol identifier: " + protocolId;

            if (tracer != null) {
                tracer.traceBytes ("<", mbap, 0, mbap.length);
            }

            String errorId = "S602";

            ModbusMessage.traceInvalid (tracer, errorId, errorMessage, mbap, 0, mbap.length);
            if (logSink != null) {
                logSink.warn ("S602", "Invalid data received: " + errorMessage);
            }
            throw new InvalidDataException (errorId, errorMessage);
        } else if (length < 2) {
            String errorMessage = "Length (" + length + ") too small";

            if (tracer != null) {
                tracer.traceBytes ("<", mbap, 0, mbap.length);
            }

            String errorId = "S603";

            ModbusMessage.traceInvalid (tracer, errorId, errorMessage, mbap, 0, mbap.length);
            if (logSink != null) {
                logSink.warn ("S603", "Invalid data received: " + errorMessage);
            }
            throw new InvalidDataException (errorId,
                                            errorMessage);
        }

        // The length field includes the unit ID and function code, which have
        // already been read, so length - 2 bytes of PDU data remain.

        length -= 2;

        // Header and data are kept together for tracing; the data begin at index 8.
        byte[] frame = new byte[length + mbap.length];

        System.arraycopy (mbap, 0, frame, 0, mbap.length);
        // A length field of exactly 2 means a function code with no data, so nothing more is read.
        if (length > 0) {
            readFully (io, tracer, frame, mbap.length, false, logSink);
        }
        if (tracer != null) {
            tracer.traceBytes ("<", frame, 0, length + mbap.length);
        }
        // PDU size is function code plus data: a length field of 7 gives 5 data bytes and a 6-byte
        // PDU. The check runs after the whole frame is read, so the stream is left at a frame
        // boundary.
        if (length + 1 > maxPduSize) {
            String errorId = "S604";
            String errorMessage = "PDU size (" + (length + 1) + " bytes)" +
                                  " exceeds maximum (" + maxPduSize + " bytes)";

            ModbusMessage.traceInvalid (tracer, errorId, errorMessage, frame, 0, length + mbap.length);
            if (logSink != null) {
                logSink.warn ("S604", "Invalid data received: " + errorMessage);
            }
            throw new InvalidDataException (errorId,
                                            errorMessage);
        }

        byte[] pdu;
        PduWriter writer = new PduWriter();

        writer.writeBytes (frame, mbap.length, length);
        pdu = writer.toByteArray();
        if (isRequest) {
            return new ModbusRequest (unitId, functionCode, id, pdu);
        } else if ((functionCode & 0x80) != 0 && length > 0) {
            return new ExceptionResponse (unitId, functionCode, id, frame[8] & 0xff);
        } else {
            return new ModbusResponse (unitId, functionCode, id, pdu);
        }
    }

    /**
     * Always true for Modbus/TCP.
     *
     * @return true
     */
    @Override
    public final boolean isConnected() {
        return true;
    }

    /**
     * Modbus/TCP frames have no terminator; nothing is stored and the argument is returned
     * unchanged.
     */
    @Override
    public final int setTerminator (int terminator) {
        return terminator;
    }

}
