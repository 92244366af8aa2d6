package modbus;

import java.util.Collections;
import java.util.List;

import uk.co.norrotec.util.Value;

/**
 * The slave side of the data model: answers the requests that a ModbusTransaction reads, from and
 * into a register block. Holding and input registers are served (function codes 3, 4, 6 and 16),
 * and Report Slave ID (17) and Read Device Identification (43/14) from the data given to it;
 * other function codes get an Illegal Function response.
 */
public final class ModbusSlave implements Transport, ErrorHandler {

    private final RegisterBlock registers;
    private int slaveId;
    private FrameCodec packetFormat;
    /**
     * 253 bytes is the largest PDU the Modbus standard allows.
     */
    private int maxPduSize = 253;
    private boolean enforceCountLimits = true;
    private boolean strictChecking = true;
    private boolean allowLongMessages = false;
    private ObjectTable objects = new ObjectTable();
    private Value[] slaveIdData = new Value[0];
    private int errorCount = 0;

    /**
     * @param registers the data model that requests read and write
     * @param slaveId the unit id answered; requests to others get no answer
     * @param monitor true when the slave mirrors a master's polls rather than serving alone
     */
    public ModbusSlave(RegisterBlock registers, int slaveId, boolean monitor) {
        this.registers = registers;
        this.slaveId = slaveId;
    }

    public final void setPacketFormat(FrameCodec packetFormat) {
        this.packetFormat = packetFormat;
    }

    public final void setSlaveId(int slaveId) {
        this.slaveId = slaveId;
    }

    public final void setMaxPduSize(int maxPduSize) {
        this.maxPduSize = maxPduSize;
    }

    public final void setEnforceCountLimits(boolean enforceCountLimits) {
        this.enforceCountLimits = enforceCountLimits;
    }

    public final void setStrictChecking(boolean strictChecking) {
        this.strictChecking = strictChecking;
    }

    public final void setAllowLongMessages(boolean allowLongMessages) {
        this.allowLongMessages = allowLongMessages;
    }

    /** The objects answered to Read Device Identification. */
    public final void setObjects(ObjectTable objects) {
        this.objects = objects;
    }

    /** The data answered to Report Slave ID. */
    public final void setSlaveIdData(Value[] data) {
        this.slaveIdData = data;
    }

    /** Counts the communication errors that are logged while serving. */
    @Override
    public final void onError() {
        ++errorCount;
    }

    @Override
    public final ModbusResponse transact(ModbusRequest request) throws ModbusException {
        // Unit 0 is broadcast and is served like this slave's own id.
        int unit = request.getUnitId();
        // Code 11 is not sent unless the interface always responds.
        if (unit != 0 && unit != slaveId)
            throw new ModbusException(11, null, "Unit " + unit + " is not this slave");
        // The check is loose when long messages are allowed or strict checking is off: only
        // minimum lengths are then checked.
        request.validate(allowLongMessages || !strictChecking);

        AddressMap map = registers.getRegisterMapRef();
        switch (request.getFunctionCode()) {
        case 3:
            return readRegisters(request, map.getHoldingRegisters());
        case 4:
            return readRegisters(request, map.getInputRegisters());
        case 6:
            // Write Single Register data is address (2 bytes) then value (2 bytes), so one
            // register is written from bytes 2 and 3.
            writeRegisters(request, map.getHoldingRegisters(), 1, request.getBytes(2, 2));
            return request.createEchoResponse();
        case 16:
            // Write Multiple Registers data is address (2), quantity (2) and byte count (1); the
            // values are every byte after that.
            writeRegisters(request, map.getHoldingRegisters(), request.readWord(2),
                           request.getBytes(5, request.getDataLength() - 5));
            return request.createEchoResponse();
        case 17:
            return reportSlaveId(request);
        case 43:
            return readDeviceId(request);
        default:
            // Exception code 1 is Illegal Function.
            throw new ModbusException(1, null, "Function code " + request.getFunctionCode()
                                      + " is not served");
        }
    }

    private ModbusResponse readRegisters(ModbusRequest request, AddressRange range)
    throws ModbusException {
        // The message address is turned into a model address through the range of the function.
        int start = range.toModelAddress(request.readWord(0)).getAddress();
        int words = request.readWord(2);
        // 125 registers is the standard limit of one read.
        if (enforceCountLimits && words > 0x7d)
            ExceptionCodes.throwIllegalValue(null, "Read count " + words + " exceeds 125");
        int count = registers.countRegisters(start, words, range);
        byte[] data = registers.readRegisters(start, count, range, false);
        // Two bytes are added for the function code and the byte count: 125 registers give 250
        // bytes and a 252-byte PDU, within 253.
        if (data.length + 2 > maxPduSize)
            ExceptionCodes.throwIllegalValue(null, "Response would exceed max PDU size");
        PduWriter writer = new PduWriter();
        // The byte count comes first, as a single byte.
        writer.writeByte(data.length);
        writer.writeBytes(data);
        return request.createResponse(writer.toByteArray());
    }

    private void writeRegisters(ModbusRequest request, AddressRange range, int words, byte[] data)
    throws ModbusException {
        int start = range.toModelAddress(request.readWord(0)).getAddress();
        int count = registers.countRegisters(start, words, range);
        registers.writeRegisters(data, start, count, range, strictChecking);
    }

    private ModbusResponse reportSlaveId(ModbusRequest request) {
        PduWriter writer = new PduWriter();
        // A count byte comes first, then each value as one byte.
        writer.writeByte(slaveIdData.length);
        for (int i = 0; i < slaveIdData.length; ++i)
            writer.writeByte((int) slaveIdData[i].asLong());
        return request.createResponse(writer.toByteArray());
    }

    /**
     * Answers every object of the requested category (01 basic, 02 regular, 03 extended) or the
     * one object asked for (04), from the object id given on.
     */
    private ModbusResponse readDeviceId(ModbusRequest request) throws ModbusException {
        // Data byte 0 is the MEI type (0x0E), byte 1 the read device id code and byte 2 the first
        // object id.
        int code = request.readByte(1);
        int first = request.readByte(2);
        List ids;
        if (code == 1)
            ids = objects.getBasicIds(first);
        else if (code == 2)
            ids = objects.getStandardIds(first);
        else if (code == 3)
            ids = objects.getExtendedIds(first);
        else if (code == 4)
            ids = Collections.singletonList(Integer.valueOf(first));
        else
            throw new ModbusException(3, null, "Read device id code " + code);
        PduWriter writer = new PduWriter();
        // The reply echoes the MEI type and code, then gives the conformity level: 0x81 for one
        // object, otherwise 0x80 plus the code, e.g. 0x82 for code 2.
        writer.writeByte(0x0e);
        writer.writeByte(code);
        writer.writeByte(code == 4 ? 0x81 : 0x80 + code);
        // "More follows" 0 and next object id 0: every object is sent in this one response.
        writer.writeByte(0);
        writer.writeByte(0);
        writer.writeByte(ids.size());
        for (int i = 0; i < ids.size(); ++i) {
            int id = ((Integer) ids.get(i)).intValue();
            byte[] value = objects.getBytes(id);
            // Any requested id without an object fails the whole request.
            if (value == null)
                ExceptionCodes.throwIllegalAddress(null, "No object " + id);
            writer.writeByte(id);
            writer.writeByte(value.length);
            writer.writeBytes(value);
        }
        return request.createResponse(writer.toByteArray());
    }
}
