/*
 * Encodes and decodes Modbus RTU frames: unit ID, function code, PDU body and a CRC-16 sent low
 * byte first. Writing builds the whole frame and sends it in one call. Reading has no length field
 * to go by, so it gathers data chunk by chunk. After each chunk it tries to decode a frame
 * starting at each earlier chunk boundary, returns the first that passes the CRC and message
 * checks, and reports any bytes before it as invalid.
 */
package modbus;

import java.io.InterruptedIOException;
import lombok.SneakyThrows;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionException;
import uk.co.norrotec.io.InvalidDataException;
import uk.co.norrotec.util.LogSink;

/**
 * Reads and writes Modbus RTU frames, checked with a CRC-16.
 */
public class RtuTransport implements FrameCodec {
    /**
     * Volatile so a value set from another thread is seen by later reads; only the first read of a
     * frame waits this long.
     */
    private volatile int responseTimeout;   ///< Timeout waiting for the first part of a message, in ms.
    private volatile int interByteTimeout;  ///< Timeout waiting for the next part of a message, in ms.
    private int          maxLength;         ///< Maximum length of a PDU, in bytes (more can be received).
    private boolean      strictMode;        ///< Strict mode PDU validation.
    
    
    public RtuTransport () {
        this.responseTimeout = 1000;
        this.interByteTimeout = 100;
        this.maxLength = 65534;
        this.strictMode = false;
    }

    
    @Override
    public final void setMaxPduSize (int length) {
        assert length >= 20  &&  length <= 65534 : length;
        
        this.maxLength = length;
    }
    

    @Override
    public final void setChecksumEnabled (boolean enable) {
        // Sets the strict validation flag handed to each decoded message, not CRC checking, which
        // readFrame always does.
        this.strictMode = enable;
    }
    

    @Override
    public final int setTerminator (int terminator) {
        // RTU frames have no terminator, so nothing is stored and the argument comes back
        // unchanged.
        return terminator;
    }

    
    @Override
    public final boolean isConnected () {
        return false;
    }

    
    @Override
    public final void setInitialTimeout (int timeout) {
        this.responseTimeout = timeout;
    }

    
    @Override
    public final void setInterByteTimeout (int timeout) {
        this.interByteTimeout = timeout;
    }

    
    @Override
    @SneakyThrows
    public final void writeFrame (Connection connection, Tracer tracer, ModbusMessage message) {
        // SneakyThrows lets this checked exception, and any from the write, leave without a throws
        // clause.
        if (connection == null) {
            throw new ConnectionException("I100", "Connection closed");
        }

        byte[]      body   = message.getData();
        byte[]      buffer = new byte[body.length + 4];
        
        buffer[0] = (byte) message.getUnitId();
        buffer[1] = (byte) message.getFunctionCode();
        System.arraycopy(body, 0, buffer, 2, body.length);

        // The CRC goes out low byte first.
        int crc = crc16 (buffer, 0, body.length + 2);
        buffer[body.length + 2] = (byte) (crc & 0xFF);
        buffer[body.length + 3] = (byte) ((crc >> 8) & 0xFF);
        connection.write(buffer, 0, buffer.length);

        if (tracer != null) {
            tracer.traceBytes(">", buffer, 0, buffer.length);            
        }
    }


    @Override
    @SneakyThrows
    public final ModbusMessage readFrame (Connection connection, Tracer tracer, boolean isRequest, LogSink logSink) {
        // offset[k] is where chunk k begins, so offset[i] is the byte count read so far. errors[k]
        // and errorCodes[k] keep why decoding the whole buffer failed when chunk k was the latest.
        // Each read adds at least one byte, so i cannot outgrow the arrays.
        byte[]   buffer      = new byte[65537];
        int[]    offset      = new int[buffer.length];
        String[] errors      = new String[buffer.length];
        String[] errorCodes  = new String[buffer.length];
        int      i           = 0;

        offset[i] = 0;
        for (;;) {
            assert i < offset.length;
            assert offset[i] >= i;
            
            // Reaching the full buffer needs at least one chunk, and the latest chunk's decode
            // error is replaced by this one.
            if (offset[i] >= buffer.length) {
                assert i > 0;
                errors[i - 1] = "Message too long (> " + buffer.length + " bytes)";
                errorCodes[i - 1] = "S503";
                break;
            }

            int length;
            try {
                // Only the first read uses the response timeout and gets true as its last
                // argument; later reads wait the inter-byte timeout.
                length = connection.read(buffer, offset[i], buffer.length - offset[i],
                                                  (i == 0 ? responseTimeout : interByteTimeout), i == 0);
                if (tracer != null) {
                    tracer.traceBytes("<", buffer, offset[i], length);
                }
                
                assert length > 0;
            }
            catch (InterruptedIOException ioe) {
                // Nothing received at all: pass the timeout on. Otherwise the
                // data read so far is reported as invalid below.
                
                if (i == 0) {
                    throw ioe;
                }
                // Silence after some data ends the frame, and the last decode error is thrown
                // below.
                break;
            }
            catch (InvalidDataException e) {
                String helpId  = e.getHelpId();
                String message = e.getMessage();
               
                if (i != 0) {
                    ModbusMessage.traceInvalid(tracer, helpId, message, buffer, 0, offset[i]);
                }
                else {
                    ModbusMessage.traceReadError(tracer, helpId, message);
                }
                if (logSink != null) {
                    logSink.warn(helpId, "Invalid data received: " + message);
                }
                throw e;
            }

            // RTU frames carry no length, so each chunk read may complete a
            // frame. Record where the chunk ends and try to decode.
            
            assert i + 1 < offset.length;
            assert length > 0;
            
            offset[i + 1] = offset[i] + length;
            i++;
            
            assert i < offset.length;
            assert offset[i] >= i;
            
            // The unit ID and the two CRC bytes are not PDU, so with maxLength 253 a 257-byte
            // buffer holds 254 PDU bytes and is rejected.
            if (offset[i] - 3 > maxLength) {
                String message = "PDU size (" + (offset[i] - 3)
                               + " bytes) exceeds maximum (" + maxLength + " bytes)";
                ModbusMessage.traceInvalid(tracer, "S504", message, buffer, 0, offset[i]);
                if (logSink != null) {
                    logSink.warn("S504", "Invalid data received: " + message);
                }
                throw new InvalidDataException("S504", message);
            }

            // Try to find a frame in the buffer that validates, starting at
            // each earlier chunk boundary. Bytes before it are reported as invalid.
            
            for (int j = 0;  j < i;  j++) {
                ModbusMessage frame;
                
                try {
                    // Example: chunks of 3 and 5 bytes give offsets 0, 3 and 8. After the first
                    // chunk, bytes 0..3 fail as too short, and that is kept in errors[0]. After
                    // the second, if all 8 bytes fail the CRC, errors[1] takes that message and
                    // bytes 3..8 are tried next. If they decode, they are returned and bytes 0..3
                    // are reported with errors[0].
                    frame = decodeFrame(buffer, offset[j], offset[i] - offset[j], isRequest);
                    if (j != 0) {
                        ModbusMessage.traceInvalid(tracer, errorCodes[j - 1], errors[j - 1], buffer, 0, offset[j]);
                        if (logSink != null) {
                            logSink.warn("S501", "Invalid data received: " + errors[j - 1]);
                        }                        
                    }
                    return frame;
                }
                catch (FrameException e) {
                    // Only the attempt over the whole buffer records an error, and it is stored
                    // for the latest chunk.
                    if (j == 0) {
                        errors[i - 1] = e.getMessage();
                        errorCodes[i - 1] = e.getHelpId();
                    }
                }
            }
        }
        
        // A message has been received, but it is invalid and no frames can be extracted.

        if (i != 0) {
            // i is at least 1 here, since a timeout before any data is rethrown and a full buffer
            // needs a chunk first.
            ModbusMessage.traceInvalid(tracer, errorCodes[i - 1], errors[i - 1], buffer, 0, offset[i]);
            if (logSink != null) {
                logSink.warn(errorCodes[i - 1], "Invalid data received: " + errors[i - 1]);
            }
        }
        throw new InvalidDataException(errorCodes[i - 1], errors[i - 1]);
    }
    

    private ModbusMessage decodeFrame (byte[] buffer, int offset, int length, boolean isRequest) throws FrameException {
        ModbusMessage frame;
        
        // Four bytes is the least: unit ID, function code and two CRC bytes.
        if (length < 4) {
            throw new FrameException(this, "S502", "Message too short (" + length + " bytes)");
        }
                    
        // The received CRC has its high byte last, the low-first order that writeFrame sends.
        int crc             = ((buffer[offset + length - 1] & 0xFF) << 8) | (buffer[offset + length - 2] & 0xFF);
        int computedCrc     = crc16 (buffer, offset, length - 2);

        if (crc != computedCrc) {
            String message = String.format("Invalid CRC %02x %02x (should be %02x %02x)",
                                           buffer[offset + length - 2], buffer[offset + length - 1],
                                           computedCrc & 0xFF, computedCrc >> 8 & 0xFF);            
            throw new FrameException(this, "S501", message);
        }

        int address     = buffer[offset] & 0xFF;
        int function    = buffer[offset + 1] & 0xFF;
        int exception;
        
        PduWriter body = new PduWriter();
        body.writeBytes(buffer, offset + 2, length - 4);
        
        if (isRequest) {
            frame = new ModbusRequest(address, function, -1, body.toByteArray());
        }
        else if ((function & 0x80) != 0  &&  length > 4) {
            // A reply with the function's high bit set and at least one body byte becomes an
            // exception response, coded by that first body byte.
            exception = buffer[offset + 2] & 0xFF;
            frame = new ExceptionResponse(address, function, -1, exception);
        }
        else {
            frame = new ModbusResponse(address, function, -1, body.toByteArray());
        }
        
        try {
            // A check failure becomes a FrameException so readFrame moves on to the next start
            // offset instead of stopping.
            frame.configure(strictMode);
        }
        catch (ModbusException ex) {
            throw new FrameException(this, ex.getHelpId(), ex.getDetail());
        }

        return frame;
    }
    
    
    /**
     * @param   buffer  Bytes of the message.
     * @param   offset  Index of the first byte to include.
     * @param   length  Number of bytes to include, not counting the CRC bytes.
     * @return the CRC 16-bit cyclic redundancy check code for the bytes.
    */
    private static int crc16 (byte[] buffer, int offset, int length) {
        // Modbus RTU CRC-16: start at 0xFFFF, XOR each byte into the low bits, then shift right
        // eight times, XORing in the reflected polynomial 0xA001 whenever a 1 bit drops out. Only
        // right shifts follow the 16-bit start, so the result stays within 16 bits.
        int crc = 0xFFFF;
        int j;

        while (length-- > 0) {
            crc ^= buffer[offset++] & 0xFF;
            for (j = 0;  j < 8;  j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                }
                else {
                    crc >>= 1;
                }
            }
        }
        return crc;
    }
}
