package uk.co.norrotec.util;

/**
 * A value of a {@link Unit}, held as its raw bit pattern, which may be undefined (a blank or
 * wildcard entry that matches any value).
 */
public interface Value
{
	/**
	 * @return unit (data type) of this value
	 */
	Unit getType();

	/**
	 * @return raw bit pattern of the value, masked to the unit's size
	 */
	long asLong();

	/**
	 * @return numeric value (sign-extended for integers)
	 */
	double asDouble();

	/**
	 * @return false for a blank (undefined) value
	 */
	boolean isDefined();

	/**
	 * @param other
	 *            value to compare with
	 * @return true if both values have the same unit and raw value, or either is undefined
	 */
	boolean isEquivalentTo(Value other);

	/**
	 * @param radix
	 *            2, 8, 10 (signed decimal), 0 (unsigned decimal), 16 or -1 (characters)
	 * @return formatted value, or an empty string if undefined
	 */
	String formatRadix(int radix);

	/**
	 * @param offset
	 *            added to the scaled value
	 * @param scale
	 *            multiplies the value
	 * @param signed
	 *            true to take the value as signed, false for the unsigned raw value
	 * @return value * scale + offset in decimal, or an empty string if undefined
	 */
	String formatRange(double offset, double scale, boolean signed);
}
