package uk.co.norrotec.util;

/**
 * Helpers for arrays of {@link Value}s.
 */
public final class ValueUtil
{
	private ValueUtil()
	{
	}

	/**
	 * Compares expected and actual values; an undefined value matches any value.
	 * 
	 * @param a
	 *            first array, may be null
	 * @param b
	 *            second array, may be null
	 * @return true if both are null, or have the same length and equivalent elements
	 */
	public static boolean equalValues(Value[] a, Value[] b)
	{
		// Two nulls are equal; a null never equals an array, not even an empty one.
		if (a == null || b == null)
			return a == b;
		if (a.length != b.length)
			return false;
		for (int i = 0; i < a.length; i++)
		{
			if (!a[i].isEquivalentTo(b[i]))
				return false;
		}
		return true;
	}

	/**
	 * @param bytes
	 *            bytes
	 * @return one int8 value per byte
	 */
	public static Value[] fromBytes(byte[] bytes)
	{
		Value[] values = new Value[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			values[i] = Unit.int8.fromLong(bytes[i]);
		return values;
	}

	/**
	 * @param values
	 *            values
	 * @return the low byte of each value
	 */
	public static byte[] toBytes(Value[] values)
	{
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			bytes[i] = (byte) values[i].asLong();
		return bytes;
	}
}
