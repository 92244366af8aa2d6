package uk.co.norrotec.util;

/**
 * Utility methods for manipulating byte arrays.
 */
public final class ByteUtils
{
	private ByteUtils()
	{
	}

	/**
	 * Write a binary-formatted short integer to a byte array, big-endian
	 * 
	 * @param value
	 *            number to write
	 * @param bytes
	 *            array to modify
	 * @param pos
	 *            offset within the array
	 */
	public static void writeShort(short value, byte[] bytes, int pos)
	{
		bytes[pos++] = (byte) (value >> 8);
		bytes[pos] = (byte) value;
	}

	/**
	 * Read a binary-formatted short integer from two bytes in a byte array,
	 * big-endian
	 * 
	 * @param bytes
	 *            array to read from
	 * @param pos
	 *            offset within the array
	 * @return number read
	 */
	public static short readShort(byte[] bytes, int pos)
	{
		// Masking with 0xff stops sign extension of each byte; for example bytes 0x12, 0xfe give
		// 0x12fe.
		return (short) ((bytes[pos] & 0xff) << 8 | (bytes[pos + 1] & 0xff));
	}

	/**
	 * Write a binary-formatted integer (32 bits) to a byte array, big-endian
	 * 
	 * @param value
	 *            number to write
	 * @param bytes
	 *            array to modify
	 * @param pos
	 *            offset within the array
	 */
	public static void writeInt(int value, byte[] bytes, int pos)
	{
		bytes[pos++] = (byte) (value >> 24);
		bytes[pos++] = (byte) (value >> 16);
		bytes[pos++] = (byte) (value >> 8);
		bytes[pos] = (byte) value;
	}

	/**
	 * Read a binary-formatted integer from four bytes in a byte array,
	 * big-endian
	 * 
	 * @param bytes
	 *            array to read from
	 * @param pos
	 *            offset within the array
	 * @return number read
	 */
	public static int readInt(byte[] bytes, int pos)
	{
		// Precondition: pos + 3 must be within the array, otherwise ArrayIndexOutOfBoundsException
		// is thrown.
		return (bytes[pos] & 0xff) << 24 | (bytes[pos + 1] & 0xff) << 16
		        | (bytes[pos + 2] & 0xff) << 8 | (bytes[pos + 3] & 0xff);
	}

	/**
	 * Write a binary-formatted long (64 bits) to a byte array, big-endian
	 * 
	 * @param value
	 *            number to write
	 * @param bytes
	 *            array to modify
	 * @param pos
	 *            offset within the array
	 */
	public static void writeLong(long value, byte[] bytes, int pos)
	{
		bytes[pos++] = (byte) (value >> 56);
		bytes[pos++] = (byte) (value >> 48);
		bytes[pos++] = (byte) (value >> 40);
		bytes[pos++] = (byte) (value >> 32);
		bytes[pos++] = (byte) (value >> 24);
		bytes[pos++] = (byte) (value >> 16);
		bytes[pos++] = (byte) (value >> 8);
		bytes[pos] = (byte) value;
	}

	/**
	 * Read a binary-formatted long from eight bytes in a byte array,
	 * big-endian.
	 * 
	 * Note: The type long is treated as a signed 64-bit value.
	 * 
	 * @param bytes
	 *            array to read from
	 * @param pos
	 *            offset within the array
	 * @return number read
	 */
	public static long readLong(byte[] bytes, int pos)
	{
		// Each byte is widened to long before shifting; an int shift by 32 or more would wrap
		// around and lose the high bytes.
		return (long) (bytes[pos] & 0xff) << 56
		        | (long) (bytes[pos + 1] & 0xff) << 48
		        | (long) (bytes[pos + 2] & 0xff) << 40
		        | (long) (bytes[pos + 3] & 0xff) << 32
		        | (long) (bytes[pos + 4] & 0xff) << 24
		        | (long) (bytes[pos + 5] & 0xff) << 16
		        | (long) (bytes[pos + 6] & 0xff) << 8
		        | (bytes[pos + 7] & 0xff);
	}

	/**
	 * Write a binary-formatted float (32 bits) to a byte array, big-endian
	 * 
	 * @param value
	 *            number to write
	 * @param bytes
	 *            array to modify
	 * @param pos
	 *            offset within the array
	 */
	public static void writeFloat(float value, byte[] bytes, int pos)
	{
		int valueInBinary = Float.floatToIntBits(value);
		writeInt(valueInBinary, bytes, pos);
	}

	/**
	 * Read a binary-formatted float from four bytes in a byte array.
	 * 
	 * @param bytes
	 *            array to read from
	 * @param pos
	 *            offset within the array
	 * @return number read
	 */
	public static float readFloat(byte[] bytes, int pos)
	{
		return Float.intBitsToFloat(readInt(bytes, pos));
	}

	/**
	 * Write a binary-formatted double (64-bits) to a byte array, big-endian
	 * 
	 * @param value
	 *            number to write
	 * @param bytes
	 *            array to modify
	 * @param pos
	 *            offset within the array
	 */
	public static void writeDouble(double value, byte[] bytes, int pos)
	{
		long valueInBinary = Double.doubleToLongBits(value);
		writeLong(valueInBinary, bytes, pos);
	}

	/**
	 * Read a binary-formatted double from eight bytes in a byte array.
	 * 
	 * @param bytes
	 *            array to read from
	 * @param pos
	 *            offset within the array
	 * @return number read
	 */
	public static double readDouble(byte[] bytes, int pos)
	{
		return Double.longBitsToDouble(readLong(bytes, pos));
	}

	/**
	 * Swap byte pairs in a byte array - converts between little- and big-endian
	 * for 16-bit integers
	 * 
	 * @param bytes
	 *            array to be modified
	 */
	public static void swapBytePairs(byte[] bytes)
	{
		// Stopping at length - 1 leaves a trailing odd byte unchanged.
		for (int i = 0; i < bytes.length - 1; i += 2)
		{
			byte temp = bytes[i];
			bytes[i] = bytes[i + 1];
			bytes[i + 1] = temp;
		}
	}

	/**
	 * Modify a byte array in-place using bitwise AND with another array
	 * 
	 * @param target
	 *            array to receive the result
	 * @param andMask
	 *            mask to be ANDed into target
	 */
	public static void andInPlace(byte[] target, byte[] andMask)
	{
		// The mask must be at least as long as target; extra mask bytes are ignored.
		for (int ix = 0; ix < target.length; ++ix)
		{
			target[ix] &= andMask[ix];
		}
	}

	/**
	 * Modify a byte array in-place using bitwise OR with another array
	 * 
	 * @param target
	 *            array to receive the result
	 * @param orMask
	 *            mask to be ORed into target
	 */
	public static void orInPlace(byte[] target, byte[] orMask)
	{
		// The mask must be at least as long as target; extra mask bytes are ignored.
		for (int ix = 0; ix < target.length; ++ix)
		{
			target[ix] |= orMask[ix];
		}
	}

	/**
	 * Reset in one byte array all the bits that are set in another byte array
	 * 
	 * @param target
	 *            array to receive the result
	 * @param notMask
	 *            mask of bits to be cleared in target
	 */
	public static void andNotInPlace(byte[] target, byte[] notMask)
	{
		for (int ix = 0; ix < target.length; ++ix)
		{
			// The complement is taken of each mask byte, so a mask of 0x0f leaves only the high
			// nibble of the target byte.
			target[ix] &= ~notMask[ix];
		}
	}

	private static final char[] hexDigits = new char[] { '0', '1', '2', '3',
	        '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Format part of a byte array as hex numbers separated by spaces
	 * 
	 * @param bytes
	 *            array to format
	 * @param offset
	 *            start offset in the array
	 * @param len
	 *            number of bytes used from the array
	 * @return hex string
	 */
	public static String toHex(byte[] bytes, int offset, int len)
	{
		StringBuilder hexVal = new StringBuilder();
		for (int i = 0; i < len; ++i)
		{
			if (i != 0)
			    hexVal.append(' ');

			byte b = bytes[offset + i];
			// The byte is sign-extended by the shift, so the mask keeps only the high nibble; for
			// example 0xab gives 'a' then 'b'.
			hexVal.append(hexDigits[b >> 4 & 0xf]);
			hexVal.append(hexDigits[b & 0xf]);
		}
		// StringBuilder.toString() returns "" if the builder is empty
		return hexVal.toString();
	}

	/**
	 * Format a byte array as hex numbers separated by spaces
	 * 
	 * @param bytes
	 *            array to format
	 * @return hex string
	 */
	public static String toHex(byte[] bytes)
	{
		return toHex(bytes, 0, bytes.length);
	}

	/**
	 * Parse a byte array out of a string containing hex numbers separated by
	 * white space
	 * 
	 * @param hex
	 *            string to parse
	 * @return array of bytes
	 * @throws CsvSyntaxException
	 *             if the string contains anything other than formatted hex
	 *             numbers
	 */
	public static byte[] fromHex(String hex) throws CsvSyntaxException
	{
		final String syntaxMessage = "Must be hex numbers in the range 00..ff";
		// An empty string gives an empty array; text of only whitespace yields an empty leading
		// token and fails parsing.
		if (hex.equals(""))
		    return new byte[0];

		try
		{
			// NB: The pattern must be escaped in a Java string (double
			// backslash)
			String[] tokens = hex.split("\\s+", 0);
			byte[] result = new byte[tokens.length];
			for (int i = 0; i < tokens.length; ++i)
			{
				// parseInt accepts a sign, so "-1" parses and is then rejected by the range check,
				// as is "100".
				int value = Integer.parseInt(tokens[i], 16);
				if (value < 0 || value > 255)
				    throw new CsvSyntaxException(syntaxMessage);

				result[i] = (byte) value;
			}
			return result;
		}
		catch (NumberFormatException e)
		{
			throw new CsvSyntaxException(syntaxMessage);
		}
	}

	private static byte[] bitReverseTable = new byte[256];
	static
	{
		for (int i = 0; i < 256; ++i)
		{
			int x = i;
			byte b = (byte) 0;
			for (int bit = 0; bit < 8; ++bit)
			{
				// Bits taken from the low end of x are shifted in from the right, so bit 0 ends up
				// as bit 7; for example 0x01 maps to 0x80.
				b <<= 1;
				if ((x & 1) != 0)
				    b |= 1;
				x >>= 1;
			}
			bitReverseTable[i] = b;
		}
	}

	/**
	 * Reverse order of bits in an array of bytes
	 * 
	 * @param bytes
	 *            array in-place
	 */
	public static void reverseBits(byte[] bytes)
	{
		for (int i = 0; i < bytes.length; ++i)
		{
			// Masking turns the signed byte into an index from 0 to 255.
			bytes[i] = bitReverseTable[bytes[i] & 0xff];
		}
	}
}
