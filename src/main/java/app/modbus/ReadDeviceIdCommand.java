/*
 * Holds one Read Device Identification request (function 43) and, when built with them, its
 * expected objects and error. execute sends requests in a loop, following the next-object id from
 * each response until no more follow, and collects the objects and conformity level into the
 * actual result. Strict checking adds format checks on each response. equals and writeContent
 * cover the name, ids, code and expected result; the actual result from execute is neither
 * compared nor written.
 */
package app.modbus;

import java.io.IOException;

import modbus.ModbusException;
import modbus.ModbusRequest;
import modbus.ModbusResponse;
import modbus.ObjectTable;
import modbus.PduWriter;
import modbus.ExceptionCodes;
import modbus.RetryingExecutor;
import xmlconfig.XmlWriter;

public final class ReadDeviceIdCommand implements CommandState {

	// ------------------------------------------------------------------------

	public final int getSlaveId() {
		return slaveId;
	}

	public final int getCode() {
		return code;
	}

	public final int getObjectId() {
		return objectId;
	}

	public final RegisterKey2 getErrorResult() {
		return errorResult;
	}

	public final RegisterKey2 getObjectsResult() {
		return objectsResult;
	}

	// ------------------------------------------------------------------------

	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (o.getClass() != getClass())
			return false;
		ReadDeviceIdCommand other = (ReadDeviceIdCommand) o;
		if (!other.name.equals(name))
			return false;
		if (other.slaveId != slaveId)
			return false;
		if (other.code != code)
			return false;
		if (other.objectId != objectId)
			return false;
		if (objectsResult == null)
			return (other.objectsResult == null);
		return objectsResult.equals(other.objectsResult);
	}

	/**
	 * The hash leaves out the expected result that equals also checks, so objects that are equal
	 * under equals still share a hash.
	 */
	@Override
	public final int hashCode() {
		int hash = 87 + name.hashCode();

		hash = hash * 29 + slaveId;
		hash = hash * 29 + code;
		hash = hash * 29 + objectId;
		return hash;
	}

	@Override
	public final String toString() {
		return name;
	}

	private final String name;
	private final int slaveId;
	private final int code;
	private final int objectId;

	/**
	 * Set by execute to the objects read plus any failure; null until then.
	 */
	private RegisterKey2 errorResult;
	private final RegisterKey2 objectsResult;

	// ------------------------------------------------------------------------

	ReadDeviceIdCommand(String name, int slaveId, int code, int objectId,
			ModbusException error, ObjectTable objects) {

		this.name = name;
		this.slaveId = slaveId;
		this.code = code;
		this.objectId = objectId;

		// The expected result is built from the given objects and error, while errorResult waits
		// for execute.
		objectsResult = new RegisterKey2(this, objects, error);
		errorResult = null;
	}

	ReadDeviceIdCommand(String name, int slaveId, int code, int objectId) {
		this.name = name;
		this.slaveId = slaveId;
		this.code = code;
		this.objectId = objectId;

		objectsResult = null;
		errorResult = null;
	}

	// ------------------------------------------------------------------------
	// Inherited getters

	@Override
	public final String getDescription() {
		return "43/14 Read Device Identification";
	}

	@Override
	public final String getCommandName() {
		return "cmd_43";
	}

	// ------------------------------------------------------------------------

	@Override
	public final void execute(RetryingExecutor executor, DeviceSettings settings) {
		ObjectTable objects = new ObjectTable();
		boolean strict = (Boolean) settings.getGeneralSettings()
				.getStrictCheckingProperty().get();

		try {
			int id = objectId;

			for (;;) {
				PduWriter req = new PduWriter();

				// Each request carries MEI type 0x0e, the read code and the object id to start
				// from; for example, code 1 with id 0 gives the bytes 0e 01 00.
				req.writeByte(0x0e); // MEI type
				req.writeByte(code);
				req.writeByte(id);

				ModbusResponse rsp = executor.transact(new ModbusRequest(slaveId,
						43, executor.nextTransactionId(), req.toByteArray()));
				// The response is read as: byte 0 MEI type, 1 read code, 2 conformity level, 3
				// more-follows flag, 4 next object id, 5 object count, then each object as id,
				// length and data.
				int format = rsp.readByte(0);

				if (strict && format != 0x0e)
					ExceptionCodes.throwIllegalValue("C102",
							"Wrong 'MEI Type' in response: " + format
									+ " instead of " + 0x0e);

				int actualCode = rsp.readByte(1);

				if (strict && actualCode != code)
					ExceptionCodes.throwIllegalValue(
							"C103",
							"Wrong 'Read Device ID Code' in response: "
									+ actualCode + " instead of " + code);

				int conformity = rsp.readByte(2);

				// Only the conformity levels 01, 02, 03, 81, 82 and 83 pass strict checking.
				if (strict && conformity != 0x01 && conformity != 0x02
						&& conformity != 0x03 && conformity != 0x81
						&& conformity != 0x82 && conformity != 0x83)
					ExceptionCodes.throwIllegalValue("C104",
							"Invalid 'Conformity Level' in response: "
									+ String.format("%02x", conformity));
				// Each response overwrites the stored level, so the table ends with the last
				// response's value.
				objects.setConformityLevel(conformity);

				int more = rsp.readByte(3);

				// Under strict checking, more-follows must be 00 or ff, and must be 00 when the
				// code is 4.
				if (strict
						&& ((more != 0x00 && more != 0xff) || (code == 0x04 && more != 0x00)))
					ExceptionCodes.throwIllegalValue("C105",
							"Invalid 'More Follows' in response: "
									+ String.format("%02x", more));

				int nextId = rsp.readByte(4);

				if (strict && more == 0 && nextId != 0)
					ExceptionCodes.throwIllegalValue("C106",
							"Invalid 'Next Object ID' in response: "
									+ String.format("%02x", nextId)
									+ " instead of 0");

				int numObjects = rsp.readByte(5);

				// This count check applies even without strict checking: a code 4 response must
				// hold exactly one object.
				if (code == 4 && numObjects != 1)
					ExceptionCodes.throwIllegalValue("C107",
							"Invalid 'Number of Objects' in response: "
									+ numObjects + " instead of 1");

				// Start of first object

				int index = 6;

				// Objects start at byte 6. For example, an object with id 2 and length 3 takes
				// bytes 6 to 10 (id, length, three data bytes), and the next object starts at 11.
				for (int i = 0; i < numObjects; i++) {
					rsp.checkMinLength(index + 2);
					actualCode = rsp.readByte(index);

					int length = rsp.readByte(index + 1);

					rsp.checkMinLength(index + 2 + length);

					byte[] data = rsp.getBytes(index + 2, length);

					objects.setValue(actualCode, data);
					index += length + 2;
				}

				// In strict mode the response length is also checked against the end of the last
				// object.
				if (strict)
					rsp.checkLength(index);

				// Code 4 asks for a single object, so one request is enough. Otherwise the loop
				// ends once more-follows is 0, and any other value continues from nextId.
				if (code == 0x04 || more == 0)
					break;

				id = nextId;
			}

			errorResult = new RegisterKey2(this, objects, null);
		} catch (ModbusException e) {
			// On failure, the objects gathered from earlier responses are kept alongside the
			// exception.
			errorResult = new RegisterKey2(this, objects, e);
		}
	}

	// ------------------------------------------------------------------------

	@Override
	public final void writeContent(XmlWriter writer) throws IOException {
		writer.writeTextElement("name", name);
		writer.writeLong("slaveid", slaveId);
		writer.writeLong("code", code);
		writer.writeLong("objectid", objectId);

		// Only the expected result is written; a result from execute is not saved.
		if (objectsResult != null) {
			writer.startElement("result");
			writer.startElement("objects");
			ObjectWriter.writeObjects(writer, objectsResult.map);
			writer.endElement("objects");
			writer.writeLong("conformity", objectsResult.map.getConformityLevel());

			if (objectsResult.value != null)
				ExceptionOutcome.writeException(writer, objectsResult.value);
			writer.endElement("result");
		}
	}

	// ------------------------------------------------------------------------
	// CommandState interface

	@Override
	public final ValueHolder getExpected() {
		return objectsResult;
	}

	@Override
	public final ValueHolder getActual() {
		return errorResult;
	}
}
