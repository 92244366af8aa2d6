/*
 * Issues Modbus client requests for one unit and keeps a RegisterBlock in step with the results.
 * Each operation takes its values, protocol addresses and sizes from dataModel. The multi-item
 * operations first check sizes against the one-byte count field (unless extendedLength),
 * maxPduSize, the standard per-request limits (when enforceLimits) and the 16-bit fields.
 * PduWriter then builds the PDU, which goes out through connection.transact under a fresh
 * transaction ID. Read replies are length-checked by readBytes and, with verifyResponse, compared
 * before their data are written back into dataModel; write replies are only checked, never stored.
 */
package modbus;

import java.util.Arrays;

import uk.co.norrotec.util.ByteUtils;
import uk.co.norrotec.util.CsvSyntaxException;

/**
 * Every field is final and set once in the constructor; transaction IDs are drawn from connection
 * on each request.
 */
public class ModbusMaster {

    /**
     * Source of the values, protocol addresses and item sizes for every request, and destination
     * of all read results.
     */
    private final RegisterBlock dataModel;
    /**
     * Sends each request through transact and hands out a new transaction ID for each one.
     */
    private final RetryingExecutor connection;
    /**
     * Unit addressed by every request; 0 is treated as broadcast, which checkNotBroadcast refuses
     * for reads only.
     */
    private final int unitId;
    /**
     * Largest PDU in bytes, function code included, that a request or the expected reply may take;
     * checked before anything is sent.
     */
    private final int maxPduSize;
    /**
     * When set, requests are held to the standard Modbus counts: 125 registers read, 123 written,
     * 121 written by function 23, 2000 coils or inputs read and 1968 coils written.
     */
    private final boolean enforceLimits;
    /**
     * When set, replies are compared with the request: byte counts, echoed addresses, counts and
     * values must match, and lengths go through checkLength instead of checkMinLength.
     */
    private final boolean verifyResponse;
    /**
     * Allows byte counts above 255: the count byte is then sent as 0, and reply sizes are taken
     * from the data length rather than the count byte.
     */
    private final boolean extendedLength;

    /**
     * Stores the settings without validation; for example, maxPduSize 0 makes every size-checked
     * request fail its PDU-size check.
     */
    public ModbusMaster (RegisterBlock dataModel,
                         RetryingExecutor connection,
                         int unitId,
                         int maxPduSize,
                         boolean enforceLimits,
                         boolean verifyResponse,
                         boolean extendedLength) {
        this.dataModel = dataModel;
        this.connection = connection;
        this.unitId = unitId;
        this.maxPduSize = maxPduSize;
        this.enforceLimits = enforceLimits;
        this.verifyResponse = verifyResponse;
        this.extendedLength = extendedLength;
    }

    /**
     * Called first by every read method so that no request is built for unit 0; the write methods
     * never call it, so writes may go to unit 0.
     */
    private void checkNotBroadcast() throws CsvSyntaxException {
        if (unitId == 0) {
            throw new CsvSyntaxException ("Can't broadcast a read request");
        }
    }

    /**
     * Reads quantity items starting at start, choosing function 3, 4, 1 or 2 from the range that
     * holds start. For coils and discrete inputs with a nonzero byte count per item, quantity
     * counts items of that many bytes and is turned into bits: 3 items of 2 bytes ask for 3 * 2 *
     * 8 = 48 bits.
     */
    public final void read (int start, int quantity)
    throws ModbusException, CsvSyntaxException {
        // Runs before the address lookup, so a broadcast read fails even for an unmapped address.
        checkNotBroadcast();
        AddressMap map = dataModel.getRegisterMapRef();
        AddressRange range = map.rangeAt (start);

        // Ranges are compared by reference, so rangeAt must return the same objects the map's
        // getters return for a branch to be taken.
        if (range == null) {
            throw new CsvSyntaxException ("M010",
                                          "Address " + start + " is not in any address range");
        } else if (range == map.getHoldingRegisters()) {
            readHoldingRegisters (start, quantity);
        } else if (range == map.getInputRegisters()) {
            readInputRegisters (start, quantity);
        } else if (range == map.getCoils()) {
            int bytesPerInput = dataModel.getCoilByteCount();
            if (bytesPerInput == 0) {
                readCoils (start, quantity);
            } else {
                readCoils (start, quantity * bytesPerInput * 8);
            }
        } else if (range == map.getDiscreteInputs()) {
            int bytesPerInput = dataModel.getDiscreteByteCount();
            if (bytesPerInput == 0) {
                readDiscreteInputs (start, quantity);
            } else {
                readDiscreteInputs (start, quantity * bytesPerInput * 8);
            }
        }
    }

    /**
     * Writes quantity items from dataModel starting at address; value is a count and the data
     * themselves come from dataModel. Holding registers use function 16 and coils function 15,
     * with coil counts scaled to bits as in read; input registers and discrete inputs are refused
     * with CsvSyntaxException.
     */
    public final void write (int address, int value)
    throws ModbusException, CsvSyntaxException {
        AddressMap map = dataModel.getRegisterMapRef();
        AddressRange range = map.rangeAt (address);

        if (range == null) {
            throw new CsvSyntaxException ("M010",
                                          "Address " + address + " is not in any address range");
        } else if (range == map.getHoldingRegisters()) {
            writeMultipleRegisters (address, value);
        } else if (range == map.getCoils()) {
            int bytesPerOutput = dataModel.getCoilByteCount();
            if (bytesPerOutput == 0) {
                writeMultipleCoils (address, value);
            } else {
                writeMultipleCoils (address, value * bytesPerOutput * 8);
            }
        } else if (range == map.getInputRegisters()) {
            throw new CsvSyntaxException ("Writing to Input Register not allowed");
        } else if (range == map.getDiscreteInputs()) {
            throw new CsvSyntaxException ("Writing to Discrete Input not allowed");
        }
    }

    /**
     * Checks that the reply holds a data field starting at index and returns its length in bytes.
     * With extendedLength the reply only has to reach index and the length is whatever follows it:
     * a data length of 301 with index 1 gives 300. Otherwise expectedLength is returned after
     * index + expectedLength is checked, through checkLength when verifyResponse is set and
     * checkMinLength when not; for example index 1 and 20 expected bytes check a length of 21.
     */
    private int readBytes (ModbusResponse response, int index, int expectedLength)
    throws ModbusException {
        if (extendedLength) {
            response.checkMinLength (index);
            return response.getDataLength() - index;
        } else if (verifyResponse) {
            response.checkLength (index + expectedLength);
            return expectedLength;
        } else {
            response.checkMinLength (index + expectedLength);
            return expectedLength;
        }
    }

    /**
     * Reads holding registers with function 3 and stores the returned bytes into dataModel. The
     * expected byte count comes from computeLastIndex and the second request word from
     * computeEndAddress; every check runs before sending, so an invalid request raises
     * CsvSyntaxException without any traffic.
     */
    public final void readHoldingRegisters (int start, int quantity)
    throws ModbusException, CsvSyntaxException {
        checkNotBroadcast();
        AddressRange range = dataModel.getRegisterMapRef().getHoldingRegisters();
        int byteCount = dataModel.computeLastIndex (start,
                                                    quantity,
                                                    range);

        // The reply states its byte count in one byte, so without extendedLength at most 255 data
        // bytes can be requested.
        if (!extendedLength && byteCount > 0xff) {
            throw new CsvSyntaxException ("M102",
                                          "Invalid read count (" + quantity +
                                          ") - response byte count (" + byteCount +
                                          ") would not fit in a byte");
        }
        // A reply PDU is function code + byte count + data, hence the + 2: with maxPduSize 253 at
        // most 251 data bytes fit.
        if (byteCount + 2 > maxPduSize) {
            throw new CsvSyntaxException ("M103",
                                          "Invalid read count (" + quantity +
                                          ") - response would exceed max PDU size (" +
                                          maxPduSize + " bytes)");
        }
        // 125 registers of 2 bytes, 250 bytes, is the standard limit for one read.
        if (enforceLimits && byteCount > 0x7d * 2) {
            throw new CsvSyntaxException ("M104",
                                          "Invalid read count (" + quantity +
                                          ") - response would exceed count limit (125 * 2 bytes)");
        }

        int endAddress = dataModel.computeEndAddress (start,
                                                      quantity,
                                                      range);

        // The value is sent as a 16-bit word, so anything above 0xffff is refused before it is
        // written.
        if (endAddress > 0xffff) {
            throw new CsvSyntaxException ("M114",
                                          "Invalid read count (" + endAddress +
                                          ") - will not fit in 16 bits");
        }

        int address = dataModel.getCoilNumber (start);

        PduWriter writer = new PduWriter();

        // Request PDU: protocol start address word, then the computeEndAddress word.
        writer.writeWord (address);
        writer.writeWord (endAddress);

        byte[] pdu = writer.toByteArray();
        // Each request takes a new transaction ID from connection.
        ModbusRequest request = new ModbusRequest (unitId,
                                                  3,
                                                  connection.nextTransactionId(),
                                                  pdu);
        ModbusResponse response = connection.transact (request);

        // The reply must hold the count byte plus byteCount data bytes before the count byte is
        // read; this holds even without verifyResponse.
        response.checkMinLength (byteCount + 1);

        // Takes the reply's count byte, or with extendedLength the data length after it, and
        // checks the reply is long enough for it; a count larger than the reply fails here.
        int responseByteCount = readBytes (response, 1, response.readByte (0));

        // Only with verifyResponse must the count equal byteCount; otherwise a larger count is
        // accepted and just the first byteCount bytes are used.
        if (verifyResponse && responseByteCount != byteCount) {
            ExceptionCodes.throwIllegalValue ("M101",
                                              "Wrong byte count in response: " + responseByteCount +
                                              " when expecting " + byteCount);
        }

        // Data start after the count byte, at offset 1.
        byte[] b = response.getBytes (1, byteCount);

        dataModel.writeRegisters (b, start, quantity, range, verifyResponse);
    }

    /**
     * Same sequence and checks as readHoldingRegisters, but with function 4 on the input-register
     * range and the protocol address taken from getDiscreteNumber.
     */
    public final void readInputRegisters (int start, int quantity)
    throws ModbusException, CsvSyntaxException {
        checkNotBroadcast();
        AddressRange range = dataModel.getRegisterMapRef().getInputRegisters();
        int byteCount = dataModel.computeLastIndex (start,
                                                    quantity,
                                                    range);

        // One-byte count field: at most 255 data bytes unless extendedLength.
        if (!extendedLength && byteCount > 0xff) {
            throw new CsvSyntaxException ("M102",
                                          "Invalid read count (" + quantity +
                                          ") - response byte count (" + byteCount +
                                          ") would not fit in a byte");
        }
        // Function code and count byte add 2 bytes to the data in the reply PDU.
        if (byteCount + 2 > maxPduSize) {
            throw new CsvSyntaxException ("M103",
                                          "Invalid read count (" + quantity +
                                          ") - response would exceed max PDU size (" +
                                          maxPduSize + " bytes)");
        }
        // 125 registers of 2 bytes is the standard read limit.
        if (enforceLimits && byteCount > 0x7d * 2) {
            throw new CsvSyntaxException ("M104",
                                          "Invalid read count (" + quantity +
                                          ") - response would exceed count limit (125 * 2 bytes)");
        }

        int endAddress = dataModel.computeEndAddress (start,
                                                      quantity,
                                                      range);

        if (endAddress > 0xffff) {
            throw new CsvSyntaxException ("M114",
                                          "Invalid read count (" + endAddress +
                                          ") - will not fit in 16 bits");
        }

        int address = dataModel.getDiscreteNumber (start);

        PduWriter writer = new PduWriter();

        writer.writeWord (address);
        writer.writeWord (endAddress);

        byte[] pdu = writer.toByteArray();
        ModbusRequest request = new ModbusRequest (unitId,
                                                   4,
                                                   connection.nextTransactionId(),
                                                   pdu);
        ModbusResponse response = connection.transact (request);

        // The reply must cover the count byte and all expected data before the count is read.
        response.checkMinLength (byteCount + 1);

        int responseByteCount = readBytes (response, 1, response.readByte (0));

        // Without verifyResponse a different count is tolerated and only byteCount bytes are
        // taken.
        if (verifyResponse && responseByteCount != byteCount) {
            ExceptionCodes.throwIllegalValue ("M101",
                                              "Wrong byte count in response: " + responseByteCount +
                                              " when expecting " + byteCount);
        }

        byte[] b = response.getBytes (1, byteCount);

        dataModel.writeRegisters (b, start, quantity, range, verifyResponse);
    }

    /**
     * Writes quantity holding registers from dataModel with function 16. The values are read from
     * dataModel before the checks, so the size limits apply to the actual byte array; with
     * verifyResponse the reply is checked as exactly the echoed address and end-address words, and
     * nothing from it is stored.
     */
    public final void writeMultipleRegisters (int start, int quantity)
    throws ModbusException, CsvSyntaxException {
        AddressRange range = dataModel.getRegisterMapRef().getHoldingRegisters();
        int endAddress = dataModel.computeEndAddress (start,
                                                      quantity,
                                                      range);

        int address = dataModel.getCoilNumber (start);
        byte[] values = dataModel.readRegisters (start, quantity, range, true);

        // The request carries the byte count in one byte, so without extendedLength at most 255
        // value bytes can be sent.
        if (!extendedLength && values.length > 0xff) {
            throw new CsvSyntaxException ("M105",
                                          "Invalid write count (" + quantity +
                                          ") - byte count (" + values.length +
                                          ") would not fit in a byte");
        }
        // The request PDU is function code, address, count and byte count, 1 + 2 + 2 + 1 = 6
        // bytes, plus the values: 246 value bytes need a maxPduSize of at least 252.
        if (values.length + 6 > maxPduSize) {
            throw new CsvSyntaxException ("M106",
                                          "Invalid write count (" + quantity +
                                          ") - request would exceed max PDU size (" +
                                          maxPduSize + " bytes)");
        }
        // 123 registers of 2 bytes, 246 bytes, is the standard limit for one write.
        if (enforceLimits && values.length > 0x7b * 2) {
            throw new CsvSyntaxException ("M107",
                                          "Invalid write count (" + quantity +
                                          ") - request would exceed count limit (123 * 2 bytes)");
        }
        // Checked after the size checks, so a request that is also too large reports the size
        // error first.
        if (endAddress > 0xffff) {
            throw new CsvSyntaxException ("M115",
                                          "Invalid write count (" + endAddress +
                                          ") - will not fit in 16 bits");
        }

        PduWriter writer = new PduWriter();

        writer.writeWord (address);
        writer.writeWord (endAddress);
        // With extendedLength the array may exceed 255 bytes; the count byte cannot hold that and
        // is sent as 0.
        writer.writeByte (values.length > 0xff ? 0 : values.length);
        writer.writeBytes (values);

        byte[] pdu = writer.toByteArray();
        ModbusRequest request = new ModbusRequest (unitId,
                                                  16,
                                                  connection.nextTransactionId(),
                                                  pdu);

        ModbusResponse response = connection.transact (request);

        // The reply is expected to be 4 bytes: the address and end-address words echoed back.
        if (verifyResponse) {
            response.checkLength (4);
            int word = response.readWord (0);

            if (word != address) {
                ExceptionCodes.throwIllegalValue ("M109",
                                                  "Wrong address in response: " + word +
                                                  " instead of " + address);
            }
            word = response.readWord (2);
            if (word != endAddress) {
                ExceptionCodes.throwIllegalValue ("M110",
                                                  "Wrong count in response: " + word +
                                                  " instead of " + endAddress);
            }
        }
        return;
    }

    /**
     * Writes the single register at address with function 6: the PDU is the protocol address word
     * followed by the register's bytes from dataModel, whatever size readRegisters returns. No
     * size checks run before sending; with verifyResponse the reply must have the request's length
     * and identical data.
     */
    public final void writeSingleRegister (int address)
    throws ModbusException {
        AddressRange range = dataModel.getRegisterMapRef().getHoldingRegisters();

        int protocolAddress = dataModel.getCoilNumber (address);
        byte[] values = dataModel.readRegisters (address, 1, range, true);

        PduWriter writer = new PduWriter();

        writer.writeWord (protocolAddress);
        writer.writeBytes (values);

        byte[] pdu = writer.toByteArray();
        ModbusRequest request = new ModbusRequest (unitId,
                                                  6,
                                                  connection.nextTransactionId(),
                                                  pdu);

        ModbusResponse response = connection.transact (request);

        if (verifyResponse) {
            response.checkLength (request.getDataLength());
            int word = response.readWord (0);

            if (word != protocolAddress) {
                ExceptionCodes.throwIllegalValue ("M109",
                                                  "Wrong address in response: " + word +
                                                  " instead of " + protocolAddress);
            }
            // The reply to function 6 echoes the request PDU, so the data must be byte-for-byte
            // equal; comparing the address first only gives it its own error.
            if (!Arrays.equals (request.getData(), response.getData())) {
                ExceptionCodes.throwIllegalValue ("M111",
                                                  "Wrong value in response");
            }
        }
    }

    /**
     * Sends function 22 for the register at address: the PDU is the address word, then the AND
     * mask, then the OR mask, each encoded at the register's size by dataModel.writeValue. The
     * register's value in dataModel is neither read nor changed.
     */
    public final void maskWriteRegister (int address, long andMask, long orMask)
    throws ModbusException {
        int protocolAddress = dataModel.getCoilNumber (address);
        int size = dataModel.getRegisterSize (address);
        // The AND mask is written from index 0 and the OR mask from index size: with size 2 the
        // array holds 4 bytes and the OR mask starts at index 2.
        byte[] masks = new byte[2 * size];

        dataModel.writeValue (size, andMask, masks, 0, 0);
        dataModel.writeValue (size, orMask, masks, size, 0);

        PduWriter writer = new PduWriter();

        writer.writeWord (protocolAddress);
        writer.writeBytes (masks);

        byte[] pdu = writer.toByteArray();
        ModbusRequest request = new ModbusRequest (unitId,
                                                  22,
                                                  connection.nextTransactionId(),
                                                  pdu);

        ModbusResponse response = connection.transact (request);

        if (verifyResponse) {
            // The reply to function 22 echoes the request, so equal data confirms the address and
            // both masks.
            response.checkLength (request.getDataLength());
            int word = response.readWord (0);

            if (word != protocolAddress) {
                ExceptionCodes.throwIllegalValue ("M109",
                                                  "Wrong address in response: " + word +
                                                  " instead of " + protocolAddress);
            }
            if (!Arrays.equals (request.getData(), response.getData())) {
                ExceptionCodes.throwIllegalValue ("M112",
                                                  "Wrong masks in response");
            }
        }
    }
    /**
     * Reads quantity coil bits with function 1 and stores them into dataModel. quantity is in
     * bits; dataModel receives the bytes as inputBlocks items of countPerBlock bits each, one bit
     * per item when the coil byte count is 0.
     */
    public final void readCoils (int start, int quantity)
    throws ModbusException, CsvSyntaxException {
        checkNotBroadcast();
        int coilByteCount = dataModel.getCoilByteCount();
        // Rounds up to whole bytes: (10 + 7) / 8 = 2 bytes for 10 coils.
        int byteCount = (quantity + 7) / 8;

        if (!extendedLength && byteCount > 0xff) {
            throw new CsvSyntaxException ("M102",
                                          "Invalid read count (" + quantity +
                                          ") - response byte count (" + byteCount +
                                          ") would not fit in a byte");
        }
        // Function code and count byte add 2 bytes to the reply data.
        if (byteCount + 2 > maxPduSize) {
            throw new CsvSyntaxException ("M103",
                                          "Invalid read count (" + quantity +
                                          ") - response would exceed max PDU size (" +
                                          maxPduSize + " bytes)");
        }
        // 2000 coils is the standard read limit, applied to the bit count.
        if (enforceLimits && quantity > 2000) {
            throw new CsvSyntaxException ("M108",
                                          "Count (" + quantity +
                                          ") exceeds count limit (2000)");
        }
        // quantity is sent as a 16-bit word.
        if (quantity > 0xffff) {
            throw new CsvSyntaxException ("M114",
                                          "Invalid read count (" + quantity +
                                          ") - will not fit in 16 bits");
        }

        AddressRange range = dataModel.getRegisterMapRef().getCoils();
        // Bits per dataModel item: 1 when the coil byte count is 0, else 8 per byte, so 2 bytes
        // give 16.
        int countPerBlock = coilByteCount == 0 ? 1 : coilByteCount * 8;
        int startInput = dataModel.getInputNumber (new ModbusAddress (start, 0));
        // Items to store, rounded up: 40 bits in 16-bit blocks give (40 + 15) / 16 = 3.
        int inputBlocks = (quantity + countPerBlock - 1) / countPerBlock;
        PduWriter writer = new PduWriter();

        writer.writeWord (startInput);
        // Here the second word is the bit count itself, whereas the register reads send a
        // computeEndAddress value.
        writer.writeWord (quantity);

        byte[] pdu = writer.toByteArray();
        ModbusRequest request = new ModbusRequest (unitId,
                                                  1,
                                                  connection.nextTransactionId(),
                                                  pdu);

        ModbusResponse response = connection.transact (request);
        // With extended length the data length is checked, since one byte cannot hold the count;
        // otherwise the length byte is checked on its own just below.
        int dataLength = readBytes (response, 1, byteCount);
        int responseByteCount = extendedLength ? dataLength : response.readByte (0);

        if (verifyResponse && responseByteCount != byteCount) {
            ExceptionCodes.throwIllegalValue ("M101",
                                              "Wrong byte count in response: " + responseByteCount +
                                              " when expecting " + byteCount);
        }

        // Data bytes follow the count byte at offset 1.
        byte[] b = response.getBytes (1, byteCount);

        // Before storing, reverseBits runs when hasMultiHoldingRange is set and swapBytePairs when
        // hasMultiCoilRange is set, in that order, on the array taken from the reply.
        if (dataModel.hasMultiHoldingRange()) {
            ByteUtils.reverseBits (b);
        }
        if (dataModel.hasMultiCoilRange()) {
            ByteUtils.swapBytePairs (b);
        }
        // Stores inputBlocks items, not quantity, because dataModel is addressed in blocks here.
        dataModel.writeRegisters (b, start, inputBlocks, range, verifyResponse);
    }

    /**
     * Same as readCoils but with function 2, the discrete-input range, getDiscreteByteCount,
     * getHoldingNumber for the start address, and the hasMultiInputRange and hasMultiDiscreteRange
     * flags for the byte transforms.
     */
    public final void readDiscreteInputs (int start, int quantity)
    throws ModbusException, CsvSyntaxException {
        checkNotBroadcast();
        AddressRange range = dataModel.getRegisterMapRef().getDiscreteInputs();
        int discreteByteCount = dataModel.getDiscreteByteCount();
        int byteCount = (quantity + 7) / 8;

        if (!extendedLength && byteCount > 0xff) {
            throw new CsvSyntaxException ("M102",
                                          "Invalid read count (" + quantity +
                                          ") - response byte count (" + byteCount +
                                          ") would not fit in a byte");
        }
        if (byteCount + 2 > maxPduSize) {
            throw new CsvSyntaxException ("M103",
                                          "Invalid read count (" + quantity +
                                          ") - response would exceed max PDU size (" +
                                          maxPduSize + " bytes)");
        }
        // 2000 inputs is the standard read limit, applied to the bit count.
        if (enforceLimits && quantity > 2000) {
            throw new CsvSyntaxException ("M108",
                                          "Count (" + quantity +
                                          ") exceeds count limit (2000)");
        }
        if (quantity > 0xffff) {
            throw new CsvSyntaxException ("M114",
                                          "Invalid read count (" + quantity +
                                          ") - will not fit in 16 bits");
        }

        int countPerBlock = discreteByteCount == 0 ? 1 : discreteByteCount * 8;
        int startInput = dataModel.getHoldingNumber (new ModbusAddress (start, 0));
        int inputBlocks = (quantity + countPerBlock - 1) / countPerBlock;
        PduWriter writer = new PduWriter();

        writer.writeWord (startInput);
        writer.writeWord (quantity);

        byte[] pdu = writer.toByteArray();
        ModbusRequest request = new ModbusRequest (unitId,
                                                  2,
                                                  connection.nextTransactionId(),
                                                  pdu);

        ModbusResponse response = connection.transact (request);
        // As in readCoils, extendedLength takes the count from the data length instead of the
        // count byte.
        int dataLength = readBytes (response, 1, byteCount);
        int responseByteCount = extendedLength ? dataLength : response.readByte (0);

        if (verifyResponse && responseByteCount != byteCount) {
            ExceptionCodes.throwIllegalValue ("M101",
                                              "Wrong byte count in response: " + responseByteCount +
                                              " when expecting " + byteCount);
        }

        byte[] b = response.getBytes (1, byteCount);

        if (dataModel.hasMultiInputRange()) {
            ByteUtils.reverseBits (b);
        }
        if (dataModel.hasMultiDiscreteRange()) {
            ByteUtils.swapBytePairs (b);
        }
        dataModel.writeRegisters (b, start, inputBlocks, range, verifyResponse);
    }

    /**
     * Writes value coil bits with function 15; value is a count and the bytes come from
     * readRegisters for outputBlocks items. After the checks, the same flag-driven transforms as
     * readCoils are applied to the array before it goes into the PDU; with verifyResponse the
     * reply must echo the start address and the count.
     */
    public final void writeMultipleCoils (int address, int value)
    throws ModbusException, CsvSyntaxException {
        AddressRange range = dataModel.getRegisterMapRef().getCoils();
        int coilByteCount = dataModel.getCoilByteCount();
        // Rounds up to whole bytes: 20 coils take (20 + 7) / 8 = 3 bytes.
        int byteCount = (value + 7) / 8;
        int countPerBlock = coilByteCount == 0 ? 1 : coilByteCount * 8;
        int startOutput = dataModel.getInputNumber (new ModbusAddress (address, 0));
        // Blocks to read from dataModel, rounded up to whole blocks of countPerBlock bits.
        int outputBlocks = (value + countPerBlock - 1) / countPerBlock;
        // Byte size of those blocks: one bit each rounded up to bytes when the coil byte count is
        // 0, else blocks times bytes per block, so 3 blocks of 2 bytes give 6.
        int outputByteCount = coilByteCount == 0 ?
                              (outputBlocks + 7) / 8 :
                              outputBlocks * coilByteCount;
        byte[] values = dataModel.readRegisters (address, outputBlocks, range, true);

        // The assertions are active only with -ea and require the readRegisters array to match
        // both the wire byte count and the block size; for example, 32 coils in 2-byte blocks give
        // 4 for both counts.
        assert values.length == byteCount;
        assert values.length == outputByteCount;

        // One-byte count field unless extendedLength.
        if (!extendedLength && byteCount > 0xff) {
            throw new CsvSyntaxException ("M105",
                                          "Invalid write count (" + value +
                                          ") - byte count (" + values.length +
                                          ") would not fit in a byte");
        }
        // Function code, address, count and byte count take 6 bytes before the values.
        if (byteCount + 6 > maxPduSize) {
            throw new CsvSyntaxException ("M106",
                                          "Invalid write count (" + value +
                                          ") - request would exceed max PDU size (" +
                                          maxPduSize + " bytes)");
        }
        // 1968 (0x7b0) coils is the standard limit for one write.
        if (enforceLimits && value > 0x7b0) {
            throw new CsvSyntaxException ("M108",
                                          "Count (" + value +
                                          ") exceeds count limit (1968)");
        }
        // The coil count is sent as a 16-bit word.
        if (value > 0xffff) {
            throw new CsvSyntaxException ("M115",
                                          "Invalid write count (" + value +
                                          ") - will not fit in 16 bits");
        }

        if (dataModel.hasMultiHoldingRange()) {
            ByteUtils.reverseBits (values);
        }
        if (dataModel.hasMultiCoilRange()) {
            ByteUtils.swapBytePairs (values);
        }

        PduWriter writer = new PduWriter();

        writer.writeWord (startOutput);
        writer.writeWord (value);
        // Sent as 0 when extendedLength lets the byte count exceed 255.
        writer.writeByte (byteCount > 0xff ? 0 : byteCount);
        writer.writeBytes (values);

        byte[] pdu = writer.toByteArray();
        ModbusRequest request = new ModbusRequest (unitId,
                                                   15,
                                                   connection.nextTransactionId(),
                                                   pdu);
        ModbusResponse response = connection.transact (request);

        if (verifyResponse) {
            // With verifyResponse always true here, this runs checkLength(4) unless extendedLength
            // is set, in which case the reply only has to be at least 4 bytes; the returned length
            // is not used.
            readBytes (response, 4, 0);

            int word = response.readWord (0);

            // The reply echoes the start address and then the coil count.
            if (word != startOutput) {
                ExceptionCodes.throwIllegalValue ("M109",
                                                  "Wrong address in response: " + word +
                                                  " instead of " + startOutput);
            }
            word = response.readWord (2);
            if (word != value) {
                ExceptionCodes.throwIllegalValue ("M110",
                                                  "Wrong count in response: " + word +
                                                  " instead of " + value);
            }
        }
        return;
    }

    /**
     * Writes one coil with function 5. Its item bytes come from readRegisters after the same
     * flag-driven transforms as writeMultipleCoils; only the low bit of the first byte decides the
     * state.
     */
    public final void writeSingleCoil (int address)
    throws ModbusException {
        AddressRange range = dataModel.getRegisterMapRef().getCoils();
        int coilByteCount = dataModel.getCoilByteCount();
        // Byte length of one item, used only by the assertion: 1 when the coil byte count is 0,
        // else the block size.
        int outputByteCount = coilByteCount == 0 ? 1 : coilByteCount;
        int startOutput = dataModel.getInputNumber (new ModbusAddress (address, 0));
        byte[] values = dataModel.readRegisters (address, 1, range, true);

        assert values.length == outputByteCount;

        if (dataModel.hasMultiHoldingRange()) {
            ByteUtils.reverseBits (values);
        }
        if (dataModel.hasMultiCoilRange()) {
            ByteUtils.swapBytePairs (values);
        }

        // The standard on value is 0xff00: a first byte of 0x03 has bit 0 set and gives 0xff00,
        // while 0x02 gives 0.
        int value = (values[0] & 1) != 0 ? 0xff00 : 0;
        PduWriter writer = new PduWriter();

        writer.writeWord (startOutput);
        writer.writeWord (value);

        byte[] pdu = writer.toByteArray();
        ModbusRequest request = new ModbusRequest (unitId,
                                                   5,
                                                   connection.nextTransactionId(),
                                                   pdu);
        ModbusResponse response = connection.transact (request);

        if (verifyResponse) {
            // Same reply length check as in writeMultipleCoils: exactly 4 bytes, or at least 4
            // with extendedLength.
            readBytes (response, 4, 0);

            int word = response.readWord (0);

            if (word != startOutput) {
                ExceptionCodes.throwIllegalValue ("M109",
                                                  "Wrong address in response: " + word +
                                                  " instead of " + startOutput);
            }
            word = response.readWord (2);
            // The reply echoes the address and the 0xff00 or 0 value.
            if (word != value) {
                ExceptionCodes.throwIllegalValue ("M111",
                                                  "Wrong value in response: " + word +
                                                  " instead of " + value);
            }
        }
        return;
    }

    /**
     * Sends function 23, which writes writeQuantity holding registers from dataModel and reads
     * readQuantity registers back in one exchange. All write-side checks run before the read-side
     * ones; only the read data are stored, and the written values are not checked in the reply.
     */
    public final void readWriteMultipleRegisters (int readAddress, int readQuantity,
                                                  int writeAddress, int writeQuantity)
    throws ModbusException, CsvSyntaxException {
        // The reply carries read data, so unit 0 is refused as for every read.
        checkNotBroadcast();

        AddressRange range = dataModel.getRegisterMapRef().getHoldingRegisters();
        int readEndAddress = dataModel.computeEndAddress (readAddress,
                                                          readQuantity,
                                                          range);

        int readStart = dataModel.getCoilNumber (readAddress);
        int writeEndAddress = dataModel.computeEndAddress (writeAddress,
                                                           writeQuantity,
                                                           range);

        int writeStart = dataModel.getCoilNumber (writeAddress);

        byte[] writeValues = dataModel.readRegisters (writeAddress, writeQuantity, range, true);

        // One-byte write count field unless extendedLength.
        if (!extendedLength && writeValues.length > 0xff) {
            throw new CsvSyntaxException ("M105",
                                          "Invalid write count (" + writeQuantity +
                                          ") - request byte count (" + writeValues.length +
                                          ") would not fit in a byte");
        }
        // Function code, four address and count words and the byte count take 1 + 8 + 1 = 10 bytes
        // before the values.
        if (writeValues.length + 10 > maxPduSize) {
            throw new CsvSyntaxException ("M106",
                                          "Invalid write count (" + writeQuantity +
                                          ") - request would exceed max PDU size (" +
                                          maxPduSize + "bytes)");
        }
        // 121 registers of 2 bytes, 242 bytes, is the standard write limit for function 23.
        if (enforceLimits && writeValues.length > 0x79 * 2) {
            throw new CsvSyntaxException ("M107",
                                          "Invalid write count (" + writeQuantity +
                                          ") - request would exceed count limit (121 * 2 bytes)");
        }
        if (writeEndAddress > 0xffff) {
            throw new CsvSyntaxException ("M115",
                                          "Invalid write count (" + writeEndAddress +
                                          ") - will not fit in 16 bits");
        }

        int readByteCount = dataModel.computeLastIndex (readAddress,
                                                        readQuantity,
                                                        range);

        if (!extendedLength && readByteCount > 0xff) {
            throw new CsvSyntaxException ("M102",
                                          "Invalid read count (" + readQuantity +
                                          ") - response byte count (" + readByteCount +
                                          ") would not fit in a byte");
        }
        // The reply PDU adds the function code and count byte, 2 bytes, to the read data.
        if (readByteCount + 2 > maxPduSize) {
            throw new CsvSyntaxException ("M103",
                                          "Invalid read count (" + readQuantity +
                                          ") - response would exceed max PDU size (" +
                                          maxPduSize + " bytes)");
        }
        // 125 registers of 2 bytes is the standard read limit.
        if (enforceLimits && readByteCount > 0x7d * 2) {
            throw new CsvSyntaxException ("M104",
                                          "Invalid read count (" + readQuantity +
                                          ") - request would exceed count limit (125 * 2 bytes)");
        }
        if (readEndAddress > 0xffff) {
            throw new CsvSyntaxException ("M114",
                                          "Invalid read count (" + readEndAddress +
                                          ") - will not fit in 16 bits");
        }

        PduWriter writer = new PduWriter();

        // Field order: read start, read end word, write start, write end word, byte count, then
        // the values.
        writer.writeWord (readStart);
        writer.writeWord (readEndAddress);
        writer.writeWord (writeStart);
        writer.writeWord (writeEndAddress);
        writer.writeByte (writeValues.length > 0xff ? 0 : writeValues.length);
        writer.writeBytes (writeValues);

        byte[] pdu = writer.toByteArray();
        ModbusRequest request = new ModbusRequest (unitId,
                                                  23,
                                                  connection.nextTransactionId(),
                                                  pdu);
        ModbusResponse response = connection.transact (request);

        // Read just enough bytes to match the length byte.

        response.checkMinLength (readByteCount + 1);

        // As in readHoldingRegisters, the count byte, or with extendedLength the data length,
        // gives the reply size.
        int responseByteCount = readBytes (response, 1, response.readByte (0));

        if (verifyResponse && responseByteCount != readByteCount) {
            ExceptionCodes.throwIllegalValue ("M101",
                                              "Wrong byte count in response: " + responseByteCount +
                                              " when expecting " + readByteCount);
        }

        byte[] b = response.getBytes (1, readByteCount);

        // Only the read registers are stored; the written ones already hold these values in
        // dataModel, which supplied them.
        dataModel.writeRegisters (b, readAddress, readQuantity, range, verifyResponse);
    }
}
