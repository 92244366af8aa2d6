package modbus;

import java.util.LinkedList;
import java.util.List;

import uk.co.norrotec.util.ByteUtils;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.ExceptionText;

/**
 * Base class for defining a group of registers that can be updated from Modbus
 * messages and used to generate Modbus messages.
 * <p>
 * A register consists of a single bit (coil or discrete input), or of 1, 2, 4
 * or 8 bytes. A register value can be handled as a long or as a double.
 */
public abstract class RegisterBlock {

	/**
	 * Byte layout to use.
	 */
	BigValueFlags byteLayout;

	/**
	 * Register map to use. Can be replaced using
	 * {@linkplain #setRegisterMap(AddressMap)}.
	 */
	private AddressMap registerMap;

	/**
	 * Trace logger.
	 */
	private Tracer logger;

	/**
	 * Constructor.
	 * 
	 * @param layout
	 *            Byte layout for multi-byte registers, or null for the default
	 *            layout.
	 * 
	 * @param aRegisterMap
	 *            Not used; a new default register map is always created.
	 */
	public RegisterBlock(BigValueFlags layout, AddressMap aRegisterMap) {
		// A null layout is replaced so that byteLayout is never null; offsetAddress and the byte
		// swapping in extractBytes and insertBytes call it without a check.
		if (layout == null) {
			layout = new BigValueFlags();
		}

		AddressMap map;

		// The map argument is ignored, so every block starts with its own empty default map until
		// setRegisterMap is called.
		map = new AddressMap();

		byteLayout = layout;
		registerMap = map;
		logger = null;
	}

	/**
	 * Constructor for use with a default initial register map.
	 * 
	 * @param layout
	 *            Byte layout for multi-byte registers, or null for the default
	 *            layout.
	 */
	public RegisterBlock(BigValueFlags layout) {
		this(layout, null);
	}

	/**
	 * Sets the trace logger.
	 * 
	 * @param aLogger
	 *            The new value for the logger.
	 */
	public final void setLogger(Tracer aLogger) {
		logger = aLogger;
	}

	/**
	 * Determines whether a register is for a floating point value. Must be
	 * overridden if there are any floating point values.
	 * 
	 * @param address
	 *            Modbus address of the register to test
	 * 
	 * @return True if the register is for a floating point value.
	 * 
	 * @throws ModbusException
	 *             Address out of range or invalid.
	 */
	@SuppressWarnings("static-method")
	public boolean isFloatRegister(@SuppressWarnings("unused") int address)
			throws ModbusException {
		/*
		 * Default method in base class for use with non-float values.
		 */
		return false;
	}

	/**
	 * Sets the value of a register. The default implementation passes the
	 * value on to {@linkplain #setDoubleValue(int, double)}.
	 * 
	 * @param address
	 *            Address of the register
	 * 
	 * @param value
	 *            New value for the register.
	 * 
	 * @throws ModbusException
	 *             Address out of range or invalid, or readonly or invalid
	 *             value.
	 */
	public void setLongValue(@SuppressWarnings("unused") int address,
			@SuppressWarnings("unused") long value) throws ModbusException {
		/*
		 * Default method in base class for use with non-integer values.
		 */
		setDoubleValue(address, value);
	}

	/**
	 * Sets the value of a register. Must be overridden if there are any
	 * floating-point values, or if {@linkplain #setLongValue(int, long)} is
	 * not overridden.
	 * 
	 * @param address
	 *            Address of the register
	 * 
	 * @param value
	 *            New value for the register
	 * 
	 * @throws ModbusException
	 *             Address out of range or invalid, or readonly or invalid
	 *             value.
	 */
	public void setDoubleValue(@SuppressWarnings("unused") int address,
			@SuppressWarnings("unused") double value) throws ModbusException {
		/*
		 * Default method in base class for use with non-float values.
		 */
		throw new IllegalStateException("Method setValue not implemented");
	}

	/**
	 * Gets the value of a register. The default implementation truncates the
	 * value returned by {@linkplain #getDoubleValue(int)}.
	 * 
	 * @param address
	 *            Address of the register
	 * 
	 * @return Current value for the register
	 * 
	 * @throws ModbusException
	 *             Address out of range or invalid.
	 */
	public long getLongValue(@SuppressWarnings("unused") int address)
			throws ModbusException {
		/*
		 * Default method in base class for use with non-integer values.
		 */
		return (long) getDoubleValue(address);
	}

	/**
	 * Gets the value of a register. Must be overridden if there are any
	 * floating-point values, or if {@linkplain #getLongValue(int)} is not
	 * overridden.
	 * 
	 * @param address
	 *            Address of the register
	 * 
	 * @return Current value for the register
	 * 
	 * @throws ModbusException
	 *             Address out of range or invalid.
	 */
	public double getDoubleValue(@SuppressWarnings("unused") int address)
			throws ModbusException {
		/*
		 * Default method in base class for use with non-float values.
		 */
		throw new IllegalStateException("Method getDoubleValue not implemented");
	}

	/**
	 * Gets the size of a register in bytes.
	 * 
	 * @param address
	 *            Modbus address of the register
	 * 
	 * @return The register size in bytes - 8, 4, 2, 1 or 0 (for discrete bits).
	 * 
	 * @throws ModbusException
	 *             The address is out of range or invalid
	 */
	abstract public int getRegisterSize(int address) throws ModbusException;

	/**
	 * Gets the list of register addresses.
	 * 
	 * @return An array of the addresses.
	 */
	public int[] getAddresses() {
		throw new IllegalStateException("Method getAddresses not implemented");
	}

	/**
	 * Gets the list of value sizes in bytes. Used with the list of addresses.
	 * 
	 * @return An array of the sizes, in bytes. Can be 0 for discrete values.
	 */
	public int[] getValueSizes() {
		throw new IllegalStateException("Method getValueSizes not implemented");
	}

	/**
	 * Determines whether a register is for a multi-register value.
	 * 
	 * @param address
	 *            Modbus address of the register to test
	 * 
	 * @return True if the register is for a multi-register value.
	 * 
	 * @throws ModbusException
	 *             Address out of range or invalid.
	 */
	public boolean isMultiRegister(
	/* @SuppressWarnings("unused") */int address) throws ModbusException {
		return true;
	}

	/**
	 * Calculates the address following a value.
	 * 
	 * @param address
	 *            Starting address of the value.
	 * 
	 * @param sizeBytes
	 *            Size of value in bytes (<code>getRegisterSize(int)</code>).
	 * 
	 * @return The offset for the next address.
	 */
	final int offsetAddress(int address, int sizeBytes) {
		// The step depends on the layout, because byteCount turns a value size into the number of
		// addresses the value occupies.
		return address
				+ byteLayout
				.addressCount(sizeBytes);
	}

	/**
	 * Returns the word count reached after stepping over a number of
	 * registers.
	 * 
	 * @param firstNum
	 *            The first register number within the range
	 * 
	 * @param regCount
	 *            The number of registers.
	 * 
	 * @param addressRange
	 *            The address range for the registers.
	 * 
	 * @return The word count.
	 * 
	 * @throws ModbusException
	 *             There are no registers at this address
	 */
	public final int computeEndAddress(int firstNum, int regCount,
	    AddressRange addressRange) throws ModbusException {
		RegisterCursor cursor;

		// The cursor walks the registers of one address range, and each advance steps over one
		// whole register, whatever its size.
		cursor = new RegisterCursor(this, firstNum, addressRange);
		while (regCount > 0) {
			cursor.advance();
			--regCount;
		}
		// With a regCount of zero no step is taken, so the result is the cursor's starting word
		// count.
		return cursor.getWordCount();
	}

	/**
	 * Computes the number of bytes required for a number of registers.
	 * 
	 * @param firstNum
	 *            The first register number within the range
	 * 
	 * @param regCount
	 *            The number of registers.
	 * 
	 * @param addressRange
	 *            The address range for the registers.
	 * 
	 * @return The total number of bytes.
	 * 
	 * @throws ModbusException
	 *             Starting address out of range.
	 */
	public final int computeLastIndex(int firstNum, int regCount,
	    AddressRange addressRange) throws ModbusException {
		RegisterCursor cursor;

		cursor = new RegisterCursor(this, firstNum, addressRange);
		while (regCount > 0) {
			cursor.advance();
			--regCount;
		}
		// This returns the cursor's byte total after stepping over regCount registers, which is
		// the length readRegisters allocates for its result.
		return cursor.getByteCount();
	}

	/**
	 * Returns the number of registers needed to reach a word count.
	 * 
	 * @param firstNum
	 *            The first register number within the range.
	 * 
	 * @param byteCount
	 *            The word count to reach.
	 * 
	 * @param addressRange
	 *            The address range for the registers.
	 * 
	 * @return The number of registers.
	 * 
	 * @throws ModbusException
	 *             The transfer ends in the middle of a register.
	 */
	public final int countRegisters(int firstNum, int byteCount,
	    AddressRange addressRange) throws ModbusException {
		RegisterCursor cursor;
		int result;
	
		cursor = new RegisterCursor(this, firstNum, addressRange);
		result = 0;
		// Whole registers are added until the word count reaches or passes byteCount, so result
		// counts every register the transfer touches.
		while (cursor.getWordCount() < byteCount) {
			cursor.advance();
			result++;
		}
		// Overshooting means the requested count stopped inside a multi-word register; a partial
		// value cannot be transferred, so the request is rejected.
		if (cursor.getWordCount() != byteCount) {
			int address = cursor.getAddress();
			ExceptionCodes
					.throwIllegalAddress(
							"M003",
							"Transfer ends in middle of register " + address
									+ " (message address "
									+ addressRange
											.toMessageAddress(new ModbusAddress(address, 0))
									+ ")");
		}
		return result;
	}

	/**
	 * Writes a value to an array.
	 * 
	 * @param size
	 *            Number of bytes in the value we are writing.
	 * 
	 * @param value
	 *            Value for this function.
	 * 
	 * @param bytes
	 *            Target array for the value.
	 * 
	 * @param offset
	 *            Starting offset of the value within the register.
	 * 
	 * @param bit
	 *            Bit index to use with size=0.
	 */
	final void writeValue(int size, long value, byte[] bytes, int offset,
	    int bit) {
		// A size of 0 is a single bit. Only a nonzero value sets the bit and a zero value never
		// clears it, so the target byte has to start at zero, as it does in a new array.
		if (size == 0) {
			if (value != 0) {
				bytes[offset] |= 1 << bit;
			}
		} else {
			byte[] buffer;

			buffer = new byte[size];

			switch (size) {
			case 1:
				// Values wider than the register are truncated to its low bytes by the narrowing
				// casts; for example a size of 2 keeps only the low 16 bits.
				buffer[0] = (byte) value;
				break;

			case 2:
				ByteUtils.writeShort((short) value, buffer, 0);
				break;

			case 4:
				ByteUtils.writeInt((int) value, buffer, 0);
				break;

			case 8:
				ByteUtils
						.writeLong(value, buffer, 0);
				break;

			default:
				throw new IllegalStateException("Bad size: " + size);
			}
			// The value is serialized first and then placed by insertBytes, so the word order of
			// the layout is applied in one place for integers and floats alike.
			insertBytes(buffer, bytes, offset);
		}
	}

	/**
	 * Reads a value from an array.
	 * 
	 * @param size
	 *            Number of bytes in the value we are reading.
	 * 
	 * @param bytes
	 *            Array to read value from.
	 * 
	 * @param offset
	 *            Starting offset of the value within the register.
	 * 
	 * @param bit
	 *            Bit index to use with size=0.
	 * 
	 * @return Register value as a long integer.
	 */
	final long readValue(int size, byte[] bytes, int offset, int bit) {
		if (size == 0) {
			if ((bytes[offset] & (1 << bit)) == 0) {
				return 0;
			}
			return 1;
		} else {
			long result;
			byte[] buffer;

			buffer = extractBytes(bytes, offset, size);

			switch (size) {
			case 1:
				// Single bytes are masked to read as unsigned, 0 to 255. The 2- and 4-byte cases
				// keep whatever sign ByteUtils gives them.
				result = buffer[0] & 0xFF;
				break;

			case 2:
				result = ByteUtils.readShort(buffer, 0);
				break;

			case 4:
				result = ByteUtils.readInt(buffer, 0);
				break;

			case 8:
				result= ByteUtils
						.readLong(buffer, 0);
				break;

			default:
				throw new IllegalStateException("Bad size: " + size);
			}
			return result;
		}
	}

	/**
	 * Reads the block of bytes for a set of consecutive registers.
	 * 
	 * @param firstNum
	 *            Address of first register to read.
	 * 
	 * @param regCount
	 *            Number of registers to read.
	 * 
	 * @param addressRange
	 *            The address range for the registers.
	 * 
	 * @param trace
	 *            True if the values read are to be traced.
	 * 
	 * @return Array of the data bytes read from the registers.
	 * 
	 * @throws ModbusException
	 *             Invalid address
	 */
	final byte[] readRegisters(int firstNum, int regCount,
	    AddressRange addressRange, boolean trace) throws ModbusException {
		byte[] result;
		int length;

		// The result is sized in advance so that each register's bytes can be placed at the
		// cursor's byteIndex.
		length = computeLastIndex(firstNum, regCount, addressRange) 
		  ;

		result = new byte[length];

		/*
		 * The loop has to handle a series of registers of the same type, but of
		 * different sizes.
		 */
		{
			RegisterCursor cursor;

			cursor = new RegisterCursor(this, firstNum, addressRange);

			for (int i = 0; i < regCount; i++) {
				int size;
				byte[] buffer;
				int meaning;
				int target;

				// The cursor reports the current register's size; the address and byte offset are
				// taken before advance moves on to the next register.
				size = cursor.readValue();
				meaning = cursor.getAddress();
				target = cursor.byteIndex;

				if (isFloatRegister(meaning)) {
					float floatValue;
					double doubleValue;

					// The float is stored only for 4-byte registers; 8-byte registers keep full
					// double precision.
					floatValue =0;
					doubleValue = getDoubleValue(meaning);
					buffer = new byte[size];
					switch (size) {
					case 4:
						// conversion to float may lose precision
						floatValue = (float) doubleValue;
						ByteUtils.writeFloat(floatValue, buffer, 0);
						break;
					case 8:
						ByteUtils.writeDouble(doubleValue, buffer, 0);
						break;
					default:
						throw new IllegalStateException("Bad size: " + size);
					}
					insertBytes(buffer, result, target);
					// Reads are traced only when the caller asks for it and info logging is on, so
					// routine polling does not fill the log.
					if (trace && logger != null && logger.isInfoEnabled()) {
						StringBuilder str;

						str = new StringBuilder();
						str.append("        ");
						str.append('R');
						str.append("  ");
						str.append(Integer.toString(meaning));
						str.append("  ");
						str.append(Double.toString(doubleValue));
						logger.logInfo(str.toString());
					}
				} else {
					long value;

					value = getLongValue(meaning);
					// Bit registers from the same byte share that offset, and writeValue ORs each
					// one into the shared byte at its own bitIndex.
					writeValue(size, value, result, cursor.byteIndex,
							cursor.bitIndex);
					if (trace && logger != null && logger.isInfoEnabled()) {
						StringBuilder str;

						str = new StringBuilder();
						str.append("        ");
						str.append('R');
						str.append("  ");
						str.append(Integer.toString(meaning));
						str.append("  ");
						str.append(Long.toString(value));
						logger.logInfo(str.toString());
					}
				}
				cursor.advance();
			}
		}

		return result;
	}

	/**
	 * Writes the data for a sequence of registers from a byte array.
	 * 
	 * @param data
	 *            Array of data values to write.
	 * 
	 * @param firstNum
	 *            Address of first register to write.
	 * 
	 * @param regCount
	 *            Number of registers to write.
	 * 
	 * @param addressRange
	 *            The address range for the registers.
	 * 
	 * @param strict
	 *            True if excess data in the array is an error.
	 * 
	 * @throws ModbusException
	 *             Invalid address, or wrong amount of data.
	 */
	final void writeRegisters(byte[] data, int firstNum, int regCount,
	    AddressRange addressRange, boolean strict) throws ModbusException {
		/*
		 * Check size of data is sufficient.
		 */
		{
			RegisterCursor cursor;

			cursor = new RegisterCursor(this, firstNum, addressRange);
			for (int i = 0; i < regCount; i++) {
				// This first pass only measures the data. No register is set until the length has
				// been checked, so a short message changes nothing.
				cursor.readValue();
				cursor.advance();
			}

			if (cursor.getByteCount() > data.length) {
				ExceptionCodes
						.throwIllegalValue("M004",
								"Not enough data in message: " + data.length
										+ " bytes when expecting "
										+ cursor.getByteCount());
			}
			// Excess data is an error only in strict mode; otherwise the trailing bytes are
			// ignored.
			if (strict && cursor.getByteCount() < data.length) {
				ExceptionCodes
						.throwIllegalValue("M005",
								"Excess data in message: " + data.length
										+ " bytes when expecting "
										+ cursor.getByteCount());
			}
		}
		{
			RegisterCursor cursor;

			cursor = new RegisterCursor(this, firstNum, addressRange);
			for (int i = 0; i < regCount; i++) {
				int size;
				int meaning;

				size = cursor.readValue();
				meaning = cursor.getAddress();
				if (isFloatRegister(meaning)) {
					byte buffer[];
					double doubleValue;

					buffer = extractBytes(data, cursor.byteIndex, size);
					switch (size) {
					case 4:
						float value;
						value = ByteUtils.readFloat(buffer,
								0);
						// Widening a float to a double is exact, so the 4-byte value reaches
						// setDoubleValue unchanged.
						doubleValue = (double) value;
						break;
					case 8:
						doubleValue = ByteUtils
								.readDouble(buffer, 0);
						break;
					default:
						throw new IllegalStateException("Bad size: " + size);
					}
					setDoubleValue(meaning, doubleValue);
					// Writes are traced at debug level and do not depend on a trace flag, unlike
					// reads.
					if (logger != null && logger.isDebugEnabled()) {
						StringBuilder str;

						str = new StringBuilder();
						str.append("        ");
						str.append('W');
						str.append("  ");
						str.append(Integer.toString(meaning));
						str.append("  ");
						str.append(Double.toString(doubleValue));
						logger.logDebug(str.toString());
					}
				} else {
					long value;

					value = readValue(size, data, cursor.byteIndex,
							cursor.bitIndex);
					// If a setter throws part way through, the registers before it have already
					// been updated.
					setLongValue(meaning, value);
					if (logger != null && logger.isDebugEnabled()) {
						StringBuilder str;

						str = new StringBuilder();
						str.append("        ");
						str.append('W');
						str.append("  ");
						str.append(Integer.toString(meaning));
						str.append("  ");
						str.append(Long.toString(value));
						logger.logDebug(str.toString());
					}
				}
				cursor.advance();
			}
		}
	}

	/**
	 * This copies a value out of message order into the order ByteUtils reads. With the big-endian
	 * flag, 16-bit words are reversed but the bytes inside each word are not; for example, 4
	 * message bytes A B C D give C D A B.
	 */
	private byte[] extractBytes(byte[] source, int start, int length) {

		byte[] result;

		result = new byte[length];

		switch (length) {
		case 8:
			// An 8-byte value has its four words reversed: message words W0 W1 W2 W3 become W3 W2
			// W1 W0.
			if (byteLayout.getBigEndian()) {
				result[0] = source[start + 6];
				result[1] = source[start + 7];
				result[2] = source[start + 4];
				result[3] = source[start + 5];
				result[4] = source[start + 2];
				result[5] = source[start + 3];
				result[6] = source[start];
				result[7] = source[start + 1];
			} else {
				result[0] = source[start];
				result[1] = source[start + 1];
				result[2] = source[start + 2];
				result[3] = source[start + 3];
				result[4] = source[start + 4];
				result[5] = source[start + 5];
				result[6] = source[start + 6];
				result[7] = source[start + 7];
			}
			break;

		case 4:
			if (byteLayout.getBigEndian()) {
				result[0] = source[start + 2];
				result[1] = source[start + 3];
				result[2] = source[start];
				result[3] = source[start + 1];
			} else {
				result[0] = source[start];
				result[1] = source[start + 1];
				result[2] = source[start + 2];
				result[3] = source[start + 3];
			}
			break;

		// A 1- or 2-byte value fits in a single word, so word order does not apply and the bytes
		// are copied as they are.
		case 2:
			result[0] = source[start];
			result[1] = source[start + 1];
			break;
		case 1:
			result[0] = source[start];
			break;
		default:
			throw new IllegalStateException("Bad size: " + length);
		}
		return result;
	}

	/**
	 * This is the inverse of extractBytes. With the same layout it must place the words exactly
	 * where extractBytes reads them, so that a write followed by a read gives back the value.
	 */
	private void insertBytes(byte[] s0, byte[] target, int start) {

		switch (s0.length) {
		case 8:
			if (byteLayout.getBigEndian()) {
				target[start + 6] = s0[0];
				target[start + 7] = s0[1];
				target[start + 4] = s0[2];
				target[start + 5] = s0[3];
				target[start + 2] = s0[4];
				target[start + 3] = s0[5];
				target[start] = s0[6];
				target[start + 1] = s0[7];
			} else {
				target[start] = s0[0];
				target[start + 1] = s0[1];
				target[start + 2] = s0[2];
				target[start + 3] = s0[3];
				target[start + 4] = s0[4];
				target[start + 5] = s0[5];
				target[start + 6] = s0[6];
				target[start + 7] = s0[7];
			}
			break;

		case 4:
			if (byteLayout.getBigEndian()) {
				target[start + 2] = s0[0];
				target[start + 3] = s0[1];
				target[start] = s0[2];
				target[start + 1] = s0[3];
			} else {
				target[start] = s0[0];
				target[start + 1] = s0[1];
				target[start + 2] = s0[2];
				target[start + 3] = s0[3];
			}
			break;

		case 2:
			target[start] = s0[0];
			target[start + 1] = s0[1];
			break;
		case 1:
			target[start] = s0[0];
			break;
		default:
			throw new IllegalStateException("Bad size: " + s0.length);
		}
	}

	/**
	 * Checks that a range of registers can be written.
	 * 
	 * @param firstNum
	 *            Address of first register.
	 * 
	 * @param regCount
	 *            Number of registers.
	 * 
	 * @param addressRange
	 *            The address range for the registers.
	 * 
	 * @throws ModbusException
	 *             Invalid address or readonly value.
	 */
	final void clearRegisters(int firstNum, int regCount,
	    AddressRange addressRange) throws ModbusException {
		RegisterCursor cursor;

		cursor = new RegisterCursor(this, firstNum, addressRange);

		for (int i = 0; i < regCount; i++) {
			// Every register in the range is checked, and no value is changed here.
			cursor.checkWritable();
			cursor.advance();
		}
	}

	/**
	 * Counts the consecutive registers, starting at a given address, that can
	 * be transferred in a single message. Counting stops at a register that
	 * differs in being a multi-register value, at a register in another
	 * address range, or when the byte count or word count limit is exceeded.
	 * 
	 * @param firstNum
	 *            The first register number within the range
	 * 
	 * @param maxBytes
	 *            The maximum byte count
	 * 
	 * @param limitToPdu
	 *            If true then the limit cannot exceed the usual PDU size
	 * 
	 * @param allowLarge
	 *            True if this message can exceed 255 bytes.
	 * 
	 * @return The number of registers, or 0 if the first register is not in
	 *         any address range.
	 */
	public final int maxRegisterCount(int firstNum, int maxBytes,
	    boolean limitToPdu, boolean allowLarge) {
		int result;
		AddressRange addressRange;
	
		result = 0;
		try {
			// An address outside every range yields 0 registers rather than an exception.
			addressRange = registerMap.rangeAt(firstNum);
			if (addressRange == null) {
				return 0;
			} else {
				RegisterCursor cursor;

				cursor = new RegisterCursor(this, firstNum, addressRange);
				boolean isMasked;
				boolean isMulti;

				isMulti = isMultiRegister(firstNum);
				// Framing overhead is taken off the byte budget first: 6 bytes for multi-register
				// messages and 2 otherwise.
				maxBytes -= (isMulti ? 6 : 2);
				// Unless large messages are allowed, the data is capped at 255 bytes, the largest
				// count that fits in a one-byte length field.
				if (!allowLarge && (maxBytes > 255)) {
					maxBytes = 255;
				}
				// With the PDU limit the cap is 246 bytes for multi-register messages and 250
				// otherwise.
				if (limitToPdu && maxBytes > (isMulti ? 246 : 250)) {
					maxBytes = (isMulti ? 246 : 250);
				}
				while (true) {
					int address;

					address = cursor.getAddress();
					isMasked = isMultiRegister(address);
					if (isMasked != isMulti) {
						break;
					}
					// Counting stops at a range boundary, because one message addresses only one
					// range.
					if (registerMap.rangeAt(address) != addressRange) {
						break;
					}
					cursor.advance();
					// The register that would pass the byte budget is stepped over but not
					// counted.
					if (cursor.getByteCount() > maxBytes) {
						break;
					}
					// Counting also stops once the word count would pass 0xFFFF, the largest
					// 16-bit quantity.
					if (cursor.getWordCount() > 0xFFFF) {
						break;
					}
					result++;
				}
			}
		} catch (ModbusException ex) {
		}
		return result;
	}

	/**
	 * Gets the coil reference for a coil address.
	 * 
	 * @param address
	 *            Address of the register
	 * 
	 * @return The reference.
	 * 
	 * @throws ModbusException
	 *             Invalid address.
	 */
	final int getCoilRef(int address) throws ModbusException {
		return registerMap.getHoldingRegisters().toModelAddress(address).getAddress();
	}

	/**
	 * Gets the coil number for a coil address.
	 * 
	 * @param address
	 *            Address of the register
	 * 
	 * @return The number.
	 */
	final int getCoilNumber(int address) {
		return registerMap.getHoldingRegisters().toMessageAddress(
				new ModbusAddress(address, 0));
	}

	/**
	 * Gets the discrete input reference for a discrete input address.
	 * 
	 * @param address
	 *            Address of the register
	 * 
	 * @return The reference.
	 * 
	 * @throws ModbusException
	 *             Invalid address.
	 */
	final int getDiscreteRef(int address) throws ModbusException {
		return registerMap.getInputRegisters().toModelAddress(address).getAddress();
	}

	/**
	 * Gets the discrete input number for a discrete input address.
	 * 
	 * @param address
	 *            Address of the register
	 * 
	 * @return The number.
	 */
	final int getDiscreteNumber(int address) {
		return registerMap.getInputRegisters().toMessageAddress(
				new ModbusAddress(address, 0));
	}

	/**
	 * Gets the holding register reference for a holding register address.
	 * 
	 * @param address
	 *            Address of the register
	 * 
	 * @return The reference.
	 * 
	 * @throws ModbusException
	 *             Invalid address.
	 */
	final ModbusAddress getHoldingRef(int address) throws ModbusException {
		return registerMap.getDiscreteInputs().toModelAddress(address);
	}

	/**
	 * Gets the holding register number for a holding register address.
	 * 
	 * @param address
	 *            Address of the register.
	 * 
	 * @return The number.
	 */
	final int getHoldingNumber(ModbusAddress address) {
		return registerMap.getDiscreteInputs().toMessageAddress(address);
	}

	/**
	 * Gets the input register reference for an input register address.
	 * 
	 * @param address
	 *            Address of the register
	 * 
	 * @return The reference.
	 * 
	 * @throws ModbusException
	 *             Invalid address.
	 */
	final ModbusAddress getInputRef(int address) throws ModbusException {
		return registerMap.getCoils().toModelAddress(address);
	}

	/**
	 * Gets the register number for an input register address.
	 * 
	 * @param address
	 *            Address of the register.
	 * 
	 * @return The number.
	 */
	final int getInputNumber(ModbusAddress address) {
		return registerMap.getCoils().toMessageAddress(address);
	}

	/**
	 * Gets the address of the exception status register.
	 * 
	 * @return Address of the register.
	 */
	final int getExceptionStatusAddress() {
		return registerMap.getExceptionStatusRegister();
	}

	/**
	 * Gets the address of the diagnostic register.
	 * 
	 * @return Address of the register.
	 */
	final int getDiagnosticAddress() {
		return registerMap.getDiagnosticRegister();
	}

	/**
	 * Sets the multiplier of an address range from the size of the first
	 * given address that lies within that range.
	 * 
	 * @param range
	 *            The range to configure.
	 * 
	 * @param addresses
	 *            Addresses to use.
	 * 
	 * @param exceptionSize
	 *            The multiplier to use if no address lies within the range.
	 */
	private void setRangeSize(AddressRange range, int[] addresses,
			int exceptionSize) {
		try {
			// The fallback multiplier is set first, so the range keeps it if no address lies
			// inside it or if none is found before a failure.
			range.setMultiplier(exceptionSize);
			for (int i = 0; i < addresses.length; i++) {

				int address = addresses[i];

				if (range.containsAddress(address)) {
					int size = getRegisterSize(address);
					// The multiplier is in bits per register: a discrete bit gives 1 and a 4-byte
					// register gives 32. Only the first address found inside the range decides it.
					range.setMultiplier(size == 0 ? 1 : size * 8);
					return;
				}
			}
		} catch (ModbusException ex) {
			throw new IllegalStateException("Unexpected " + ExceptionText.simpleNameOf(ex)
					+ ": " + ExceptionText.describe(ex));
		}
	}

	/**
	 * Adjusts an AddressMap to the sizes of the defined registers, including
	 * the exception status and diagnostic registers.
	 * 
	 * @param map
	 *            The map to complete.
	 * 
	 * @param addresses
	 *            Addresses of the defined registers.
	 * 
	 * @param exceptionSize
	 *            The multiplier to use for a range that contains none of the
	 *            addresses.
	 */
	private void adjustRangeSizes(AddressMap map, int[] addresses,
			int exceptionSize) {
		int address;

		setRangeSize(map.getCoils(), addresses, exceptionSize);
		setRangeSize(map.getDiscreteInputs(), addresses, exceptionSize);

		try {
			address = map.getExceptionStatusRegister();
			// A negative address means there is no exception status register, and the stored size
			// is left as it is.
			if (address >= 0) {
				int size;

				size = getRegisterSize(address);
				map.setExceptionSize(size);
			}
		} catch (ModbusException ex) {
			// If the register's size cannot be read, a size of 1 byte is used.
			map.setExceptionSize(1);
		}

		try {
			address = map.getDiagnosticRegister();
			if (address >= 0) {
				int size;

				size = getRegisterSize(address);
				map.setDiagnosticSize(size);
			}
		} catch (ModbusException ex) {
			// If the register's size cannot be read, a size of 2 bytes is used.
			map.setDiagnosticSize(2);
		}
	}

	/**
	 * Gets the byte size of coils.
	 * 
	 * @param map
	 *            The address map to use
	 * 
	 * @return The byte size.
	 */
	private static int getCoilByteSize(AddressMap map) {
		// The multiplier is in bits, so dividing by 8 gives bytes; a 1-bit multiplier gives 0.
		return map.getCoils()
				.getMultiplier() / 8;
	}

	/** Gets the coil byte count for reading. */
	public int getCoilByteCount() {
		return getCoilByteSize(registerMap);
	}

	/**
	 * Gets the byte size of discrete inputs.
	 * 
	 * @param map
	 *            The address map to use
	 * 
	 * @return The byte size.
	 */
	private static int getDiscreteByteSize(AddressMap map) {
		return map.getDiscreteInputs()
				.getMultiplier() / 8;
	}

	/** Gets the discrete input byte count for reading. */
	public int getDiscreteByteCount() {
		return getDiscreteByteSize(registerMap);
	}

	/** Determines whether there is a multi-register coil range. */
	final boolean hasMultiCoilRange() {
		if (registerMap.isSwapBytes()
				&& (getCoilByteCount() > 1)) {
			return true;
		}
		return false;
	}

	/** Determines whether there is a multi-register discrete input range. */
	final boolean hasMultiDiscreteRange() {
		if (registerMap.isSwapBytes()
				&& (getDiscreteByteCount() > 1)) {
			return true;
		}
		return false;
	}

	/** Determines whether there is a coil range. */
	final boolean hasCoilRange() {
		return registerMap.isSwapBytes();
	}

	/** Determines whether there is a multi-register holding register range. */
	final boolean hasMultiHoldingRange() {
		if (registerMap.isReverseBits()
				&& (getCoilByteCount() > 1)) {
			return true;
		}
		return false;
	}

	/** Determines whether there is a multi-register input register range. */
	final boolean hasMultiInputRange() {
		if (registerMap.isReverseBits()
				&& (getDiscreteByteCount() > 1)) {
			return true;
		}
		return false;
	}

	/** Determines whether there is a holding register range. */
	final boolean hasHoldingRange() {
		return registerMap.isReverseBits();
	}

	/**
	 * Gets the byte layout.
	 * 
	 * @return Current value of the byteLayout property.
	 */
	public final BigValueFlags getByteLayout() {
		return byteLayout;
	}

	/**
	 * Gets ref to register map.
	 * 
	 * @return Value of registerMap property.
	 */
	public final AddressMap getRegisterMapRef() {
		return registerMap;
	}

	private void checkAddressRanges(AddressMap addressMap, int[] addresses,
			int[] sizes) throws CsvSyntaxException {
		List<RangeSpan> listSpans;
		int start;
		int end;

		// A span collects neighbouring addresses that are in no range, so the error lists ranges
		// such as 10-13 instead of each address.
		listSpans = new LinkedList<RangeSpan>();
		start = -1;
		end = -1;

		for (int i = 0; i < addresses.length; i++) {

			int address = addresses[i];

			/*
			 * Exception status and diagnostic registers do not belong to an
			 * address range.
			 */
			if (addressMap.isExceptionRegister(address)
					|| addressMap.isDiagnosticRegister(address)) {
				continue;
			}
			if (addressMap.rangeAt(address) == null) {
				if (start < 0) {
					start = i;
					end = i;
				} else if (offsetAddress(addresses[end], sizes[end]) >= address) {
					end = i;
				} else {
					listSpans.add(new RangeSpan(this, addresses[start],
							addresses[end]));
					start = i;
					end = i;
				}
			}
		}
		if (start >= 0) {
			listSpans.add(new RangeSpan(this, addresses[start], addresses[end]));
		}
		if (listSpans.size() != 0) {
			String str = "";
			int count = 0;

			for (RangeSpan span : listSpans) {
				if (count != 0) {
					str += ", ";
				}
				count += span.end - span.start + 1;
				// The list is cut short once the text passes 20 characters. The total is already
				// updated, so singular or plural still follows the number of spans counted.
				if (str.length() > 20) {
					str += "...";
					break;
				}
				str += span.start;
				if (span.end != span.start) {
					str += "-" + span.end;
				}
			}
			if (count > 1) {
				throw new CsvSyntaxException("M011", "Addresses " + str
						+ " are not in any address range");

			} else {
				throw new CsvSyntaxException("M010", "Address " + str
						+ " is not in any address range");
			}
		}
	}

	/**
	 * Checks whether there is any register overlap.
	 * 
	 * @param byteLayout
	 *            The byte layout to use.
	 * 
	 * @param addresses
	 *            The addresses for the registers
	 * 
	 * @param sizes
	 *            The size of each register in bytes
	 * 
	 * @throws CsvSyntaxException
	 *             Registers overlap
	 */
	private void checkRegisterOverlap(BigValueFlags byteLayout,
			int[] addresses, int[] sizes) throws CsvSyntaxException {

		// Addresses must be in ascending order, because only neighbouring pairs are compared.
		for (int i = 0; i < addresses.length - 1; i++) {
			int startNum = addresses[i];
			int regBytes = sizes[i];
			int nextNum = addresses[i + 1];

			// A register overlaps the next one if the address just after it is past the next
			// address. For example, an 8-byte register at 100 that takes 4 addresses overlaps a
			// register at 103.
			if (startNum + byteLayout.addressCount(regBytes) > nextNum) {
				throw new CsvSyntaxException("Registers " + startNum + " and "
						+ nextNum + " overlap");
			}
		}
	}

	/**
	 * Reads coil sizes and checks they are all the same.
	 * 
	 * @param map
	 *            The address map to use
	 * 
	 * @param addresses
	 *            All addresses from the register configuration.
	 * 
	 * @param sizes
	 *            The size corresponding to each address.
	 * 
	 * @throws CsvSyntaxException
	 *             Coils not all the same size.
	 */
	private void checkCoilSizes(AddressMap map, int[] addresses, int[] sizes)
			throws CsvSyntaxException {

		// Every coil is compared with the size the map derived, so adjustRangeSizes must run
		// before this check.
		int size0 = getCoilByteSize(map);

		for (int i = 0; i < addresses.length; i++) {
			int address = addresses[i];
			int size = sizes[i];

			if (map.isCoil(address)) {
				if (size != size0) {
					throw new CsvSyntaxException("M006",
							"Inconsistent sizes for coils");
				}
			}
		}
	}

	/**
	 * Reads discrete sizes and checks they are all the same.
	 * 
	 * @param map
	 *            The address map to use
	 * 
	 * @param addresses
	 *            All addresses from the register configuration.
	 * 
	 * @param sizes
	 *            The size corresponding to each address.
	 * 
	 * @throws CsvSyntaxException
	 *             Discrete inputs not all the same size.
	 */
	private void checkDiscreteSizes(AddressMap map, int[] addresses, int[] sizes)
			throws CsvSyntaxException {

		int size0 = getDiscreteByteSize(map);

		for (int i = 0; i < addresses.length; i++) {
			int address = addresses[i];
			int size = sizes[i];

			if (map.isDiscrete(address)) {
				if (size != size0) {
					throw new CsvSyntaxException("M007",
							"Inconsistent sizes for discrete inputs");
				}
			}
		}
	}

	/**
	 * Reads exception status register sizes and checks they are all the same.
	 * 
	 * @param map
	 *            The address map to use
	 * 
	 * @param addresses
	 *            All addresses from the register configuration.
	 * 
	 * @param sizes
	 *            The size corresponding to each address.
	 * 
	 * @throws CsvSyntaxException
	 *             Exception status register sizes not all the same.
	 */
	private static void checkExceptionSizes(AddressMap map, int[] addresses,
			int[] sizes) throws CsvSyntaxException {

		// A negative address means there is no exception status register, so there is nothing to
		// check.
		if (map.getExceptionStatusRegister() < 0) {
			return;
		}

		int size0 = map.exceptionStatusSize();

		for (int i = 0; i < addresses.length; i++) {
			int address = addresses[i];
			int size = sizes[i];

			if (map.isExceptionRegister(address)) {
				if (size != size0) {
					throw new CsvSyntaxException(
							"Inconsistent sizes for exception status register");
				}
			}
		}
	}

	/**
	 * Reads diagnostic register sizes and checks they are all the same.
	 * 
	 * @param map
	 *            The address map to use
	 * 
	 * @param addresses
	 *            All addresses from the register configuration.
	 * 
	 * @param sizes
	 *            The size corresponding to each address.
	 * 
	 * @throws CsvSyntaxException
	 *             Diagnostic register sizes not all the same.
	 */
	private static void checkDiagnosticSizes(AddressMap map, int[] addresses,
	    int[] sizes) throws CsvSyntaxException {

		if (map.getDiagnosticRegister() < 0) {
			return;
		}
		
		int size0 = map.diagnosticSize();

		for (int i = 0; i < addresses.length; i++) {
			int address = addresses[i];
			int size = sizes[i];

			if (map.isDiagnosticRegister(address)) {
				if (size != size0) {
					throw new CsvSyntaxException(
							"Inconsistent sizes for diagnostic register");
				}
			}
		}
	}

	/**
	 * Validates a new byte layout.
	 * 
	 * @param byteLayout
	 *            The byte layout to use. The address space can change if
	 *            multi-byte values are reordered within a word.
	 * 
	 * @throws CsvSyntaxException
	 *             Invalid byte layout
	 */
	public final void validateByteLayout(BigValueFlags byteLayout)
			throws CsvSyntaxException {
		int[] addresses;
		int[] sizes;

		addresses = getAddresses();
		sizes = getValueSizes();
		// The range sizes of the current map are recomputed before the overlap check. The overlap
		// check uses the candidate layout, not the current one.
		adjustRangeSizes(registerMap, addresses, 1);
		checkRegisterOverlap(byteLayout, addresses, sizes);
	}

	/**
	 * Sets a new byte layout. This does not validate the layout.
	 * 
	 * @param byteLayout
	 *            The byte layout to use. The address space can change if
	 *            multi-byte values are reordered within a word.
	 */
	public void setByteLayout(BigValueFlags byteLayout) {
		this.byteLayout = byteLayout;
	}

	/**
	 * Validates a register map for this RegisterBlock.
	 * 
	 * @param aRegisterMap
	 *            Register map to use. Its range sizes will be changed.
	 * 
	 * @throws CsvSyntaxException
	 *             Invalid map.
	 */
	public final void validateRegisterMap(AddressMap aRegisterMap)
			throws CsvSyntaxException {
		int[] addresses;
		int[] sizes;

		addresses = getAddresses();
		sizes = getValueSizes();
		// The map is reset before its range sizes are derived from this block's registers, so its
		// earlier sizes are not kept.
		aRegisterMap.reset();

		adjustRangeSizes(aRegisterMap, addresses, 1);
		checkCoilSizes(aRegisterMap, addresses, sizes);
		checkDiscreteSizes(aRegisterMap, addresses, sizes);
		checkExceptionSizes(aRegisterMap, addresses, sizes);
		checkDiagnosticSizes(aRegisterMap, addresses, sizes);
		// The range check runs last because it depends on the multipliers that adjustRangeSizes
		// set.
		checkAddressRanges(aRegisterMap, addresses, sizes);
	}

	/**
	 * Sets a new register map. This does not validate the map.
	 * 
	 * @param aRegisterMap
	 *            Register map to use.
	 */
	public final void setRegisterMap(AddressMap aRegisterMap) {
		registerMap = aRegisterMap;
	}

	/**
	 * Validates the register map and the byte layout as follows: checks
	 * coil, discrete input, exception status and diagnostic register sizes
	 * are consistent, checks all addresses are in an address range, and
	 * checks registers do not overlap.
	 * 
	 * @throws CsvSyntaxException
	 *             Invalid byte layout or address range.
	 */
	public final void validateConfiguration() throws CsvSyntaxException {
		int[] addresses;
		int[] sizes;

		addresses = getAddresses();
		sizes = getValueSizes();
		registerMap.reset();

		adjustRangeSizes(registerMap, addresses, 1);
		checkCoilSizes(registerMap, addresses, sizes);
		checkDiscreteSizes(registerMap, addresses, sizes);
		checkExceptionSizes(registerMap, addresses, sizes);
		checkDiagnosticSizes(registerMap, addresses, sizes);
		checkAddressRanges(registerMap,
				addresses, sizes);
		checkRegisterOverlap(byteLayout, addresses, sizes);
	}

	/**
	 * Validates a new register against the existing registers.
	 * 
	 * @param meaning
	 *            Address of the new register.
	 * 
	 * @param sizeBytes
	 *            Size of register in bytes
	 * 
	 * @throws CsvSyntaxException
	 *             Invalid register
	 */
	public final void validateRegister(int meaning, int sizeBytes)
			throws CsvSyntaxException {
		int[] addresses;
		int[] sizes;

		addresses = getAddresses();
		sizes = getValueSizes();

		// The new register's size is the fallback multiplier, so an empty range is sized as if it
		// held the new register.
		adjustRangeSizes(registerMap, addresses,
				sizeBytes == 0 ? 1 : (sizeBytes * 8));
		for (int i = 0; i < addresses.length; i++) {
			int startNum = addresses[i];

			// Only registers after the new one are checked here; an existing register that starts
			// before it and runs over it is not checked.
			if ((meaning < startNum)
					&& (offsetAddress(meaning, sizeBytes) > startNum)) {
				throw new CsvSyntaxException("Registers " + meaning + " and "
						+ startNum + " overlap");
			}
		}
		if (registerMap.isCoil(meaning)) {
			for (int i = 0; i < addresses.length; i++) {
				int address = addresses[i];

				if (registerMap.isCoil(address)) {
					if (sizes[i] != sizeBytes) {
						throw new CsvSyntaxException("M008",
								"Inconsistent size for coil");
					}
					// All coils share one size, so only the first coil found needs to be compared.
					break;
				}
			}
		}
		if (registerMap.isDiscrete(meaning)) {
			for (int i = 0; i < addresses.length; i++) {
				int address = addresses[i];

				if (registerMap.isDiscrete(address)) {
					if (sizes[i] != sizeBytes) {
						throw new CsvSyntaxException("M009",
								"Inconsistent size for discrete input register");
					}
					break;
				}
			}
		}
	}

	/**
	 * Validates a set of new registers against the existing registers.
	 * 
	 * @param startNum
	 *            Starting address for the new registers.
	 * 
	 * @param sizeBytes
	 *            Size of each register in bytes
	 * 
	 * @param regCount
	 *            Number of new registers.
	 * 
	 * @throws CsvSyntaxException
	 *             Invalid register
	 */
	public final void validateRange(int startNum, int sizeBytes, int regCount)
			throws CsvSyntaxException {
		int endNum;
		int valBytes;
		int[] addresses;
		int[] sizes;

		valBytes = byteLayout.addressCount(sizeBytes);
		endNum = startNum + (regCount * valBytes) - 1;
		// A wrap below startNum means the end address overflowed int.
		if (endNum < startNum) {
			throw new CsvSyntaxException(
					"Address must be in range 0 to 2147483647");
			
		}
	
		addresses = getAddresses();
		sizes = getValueSizes();

		adjustRangeSizes(registerMap, addresses,
				sizeBytes == 0 ? 1 : (sizeBytes * 8));
		for (int i = 0; i < addresses.length; i++) {
			int sizeNum;
			int address;

			address = addresses[i];
			if ((address < startNum) || (address > endNum)) {
				continue;
			}
			// An existing address on the new register grid means an address is used twice. An
			// address between grid points lies inside a new register and is reported as an overlap
			// with the register that contains it.
			if (((address - startNum) % valBytes) == 0) {
				throw new CsvSyntaxException("Address " + address
						+ " is already used");
			}

			sizeNum = address - ((address - startNum) % valBytes);

			throw new CsvSyntaxException("Registers " + sizeNum + " and "
					+ address + " overlap");
		}
		/*
		 * Check that every new address is within an address range.
		 */
		for (int address = startNum; (address <= endNum) && (address >= 0); address += valBytes) {
			if (registerMap.rangeAt(address) == null) {
				throw new CsvSyntaxException("M010", "Address " + address
						+ " is not in any address range");
			}
		}
		for (int i = 0; i < addresses.length; i++) {
			int address = addresses[i];

			// This finds existing registers that start before the new block and run into it.
			if ((address < startNum)
					&& (offsetAddress(address, sizes[i]) > startNum)) {
				throw new CsvSyntaxException("M012", "Registers " + address
						+ " and " + startNum + " overlap");
			}
		}
		/*
		 * Compare size with existing coils and discrete inputs.
		 */
		for (int address = startNum; (address <= endNum) && (address >= 0); address += valBytes) {
			if (registerMap.isCoil(address)) {
				for (int i = 0; i < addresses.length; i++) {
					int num = addresses[i];

					if (registerMap.isCoil(num)) {
						if (sizes[i] != sizeBytes) {
							throw new CsvSyntaxException("M008",
									"Inconsistent size for coil");
						}
						break;
					}
				}
				// One coil comparison settles the whole block, since all coils must share one
				// size.
				break;
			}
		}
		for (int address = startNum; (address <= endNum) && (address >= 0); address += valBytes) {
			if (registerMap.isDiscrete(address)) {
				for (int i = 0; i < addresses.length; i++) {
					int num = addresses[i];

					if (registerMap.isDiscrete(num)) {
						if (sizes[i] != sizeBytes) {
							throw new CsvSyntaxException("M009",
									"Inconsistent size for discrete input");
						}
						break;
					}
				}
				// After the discrete-input comparison nothing more needs checking, so the method
				// returns at once.
				return;
			}
		}
	}

}

/* EOF */
