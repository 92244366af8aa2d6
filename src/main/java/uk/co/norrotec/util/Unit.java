package uk.co.norrotec.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
 * Data type of a register value. A {@link Value} of a unit holds its raw bit pattern: integers
 * masked to their size, floats as their IEEE bits. Radix 10 shows integers signed, radix 0
 * unsigned, radix 2, 8 and 16 show the raw bits and radix -1 shows the bytes as characters.
 */
public enum Unit
{
	/** single bit (coil or discrete input) */
	int1(0, false),
	int8(1, false),
	int16(2, false),
	int32(4, false),
	int64(8, false),
	float32(4, true),
	float64(8, true);

	/** defined zero */
	public final Value defaultValue;
	/** undefined (blank) value */
	public final Value emptyValue;
	/** defined 0 */
	public final Value zero;
	/** defined 1 */
	public final Value one;

	private final int size;
	private final boolean floating;

	private Unit(int size, boolean floating)
	{
		this.size = size;
		this.floating = floating;
		defaultValue = new Measurement(this, 0);
		emptyValue = new Measurement(this);
		zero = new Measurement(this, 0);
		// Float types hold the IEEE bits of 1, for float32 that is 0x3f800000.
		one = new Measurement(this, !floating ? 1
		        : size == 4 ? Float.floatToIntBits(1f) : Double.doubleToLongBits(1.0));
	}

	/**
	 * @return size in bytes: 8, 4, 2, 1, or 0 for a single bit
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * @return true for the floating-point types, which are shown in radix 10 only
	 */
	public boolean isFloat()
	{
		return floating;
	}

	/**
	 * @return true if the type cannot be used for a register; every constant can
	 */
	public boolean isInvalid()
	{
		return false;
	}

	/**
	 * @param value
	 *            integer value, signed or unsigned; for a float type, the number
	 * @return defined value holding the integer's low bits (for int1: 1 unless value is 0)
	 */
	public Value fromLong(long value)
	{
		// For float types the long is taken as a number, not as bits.
		if (floating)
			return fromDouble(value);
		if (size == 0)
			return value != 0 ? one : zero;
		// Example: int8 with -1 stores 0xff, and with 300 stores 44.
		return new Measurement(this, value & mask());
	}

	/**
	 * @param value
	 *            number; rounded for integer types
	 * @return defined value
	 */
	public Value fromDouble(double value)
	{
		// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
		if (!floating)
			return fromLong(Math.round(value));
		// Masked so the float bits stay unsigned in the long rather than sign-extended.
		if (size == 4)
			return new Measurement(this, Float.floatToIntBits((float) value) & 0xffffffffL);
		return new Measurement(this, Double.doubleToLongBits(value));
	}

	/**
	 * @param raw
	 *            raw bit pattern
	 * @return numeric value: sign-extended for integers, decoded for floats
	 */
	public double toDouble(long raw)
	{
		if (floating)
			return size == 4 ? Float.intBitsToFloat((int) raw) : Double.longBitsToDouble(raw);
		return signed(raw);
	}

	/**
	 * @param raw
	 *            raw bit pattern
	 * @param radix
	 *            10 signed, 0 unsigned, 2, 8, 16, or -1 for characters
	 * @return formatted value
	 */
	public String format(long raw, int radix)
	{
		if (size == 0)
			return raw == 0 ? "0" : "1";
		switch (radix)
		{
		case -1:
			StringBuilder chars = new StringBuilder();
			// The high byte comes first; each byte becomes the char with that code.
			for (int i = size - 1; i >= 0; i--)
				chars.append((char) ((raw >>> (8 * i)) & 0xff));
			return chars.toString();
		case 0:
		case 10:
			if (floating)
				return size == 4
				        ? Float.toString(Float.intBitsToFloat((int) raw))
				        : Double.toString(Double.longBitsToDouble(raw));
			// Example: int16 raw 0xffff shows -1 in radix 10 and 65535 in radix 0.
			return radix == 10 ? Long.toString(signed(raw)) : Long.toUnsignedString(raw);
		default:
			// Other radixes show the raw bits with no sign; int16 0xffff in radix 16 is "ffff".
			return Long.toUnsignedString(raw, radix);
		}
	}

	/**
	 * @param value
	 *            number to show
	 * @param offset
	 *            added after scaling
	 * @param scale
	 *            multiplies the value
	 * @return value * scale + offset in decimal
	 */
	public String formatRange(double value, double offset, double scale)
	{
		double result = value * scale + offset;
		if (Double.isNaN(result) || Double.isInfinite(result))
			return Double.toString(result);
		// Whole results print with no decimal point; the 9.2e18 bound keeps the cast within long
		// range.
		if (!floating && result == Math.rint(result) && Math.abs(result) < 9.2e18)
			return Long.toString((long) result);
		// Rounds to 7 digits for float32 and 15 otherwise, so 0.1 * 3 shows 0.3 rather than binary
		// noise.
		BigDecimal number = new BigDecimal(result)
		        .round(new MathContext(this == float32 ? 7 : 15))
		        .stripTrailingZeros();
		// Very large or very small magnitudes use exponent notation, e.g. 1E+15; zero is always
		// plain.
		if (number.signum() != 0 && (Math.abs(result) >= 1e15 || Math.abs(result) < 1e-6))
			return number.toString();
		return number.toPlainString();
	}

	/**
	 * @param text
	 *            text to parse; empty text gives the undefined value
	 * @param radix
	 *            10 signed, 0 unsigned, 2, 8, 16, or -1 for characters
	 * @return value
	 * @throws CsvSyntaxException
	 *             if the text is not a number in the radix, or is out of range
	 */
	public Value parse(String text, int radix) throws CsvSyntaxException
	{
		// In character mode spaces are kept and count as characters.
		if (radix != -1)
			text = text.trim();
		if (text.isEmpty())
			return emptyValue;
		// Bits take only 0 or 1, whatever the radix.
		if (size == 0)
		{
			if (text.equals("0"))
				return zero;
			if (text.equals("1"))
				return one;
			throw new CsvSyntaxException("0 or 1 required");
		}
		if (radix == -1)
		{
			// Example: int16 takes at most 2 characters; "AB" gives 0x4142 and "A" alone gives
			// 0x41.
			if (text.length() > size)
				throw new CsvSyntaxException("Too many characters: " + text + " (at most " + size + ")");
			long raw = 0;
			for (int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				// Each character must fit in one byte.
				if (c > 0xff)
					throw new CsvSyntaxException("Invalid character: " + c);
				raw = (raw << 8) | c;
			}
			return new Measurement(this, raw);
		}
		// Floats given in radix 2, 8 or 16 are read below as raw bits.
		if (floating && (radix == 10 || radix == 0))
			return fromDouble(parseDouble(text));

		BigInteger number;
		try
		{
			// Radix 0 is unsigned decimal.
			number = new BigInteger(text, radix == 0 ? 10 : radix);
		}
		catch (NumberFormatException ex)
		{
			throw new CsvSyntaxException("Invalid number: " + text);
		}
		// Only radix 10 accepts negatives; other radixes take unsigned bits, e.g. int16 takes 0 to
		// 65535.
		boolean signed = radix == 10;
		checkRange(text, number, signed);
		return new Measurement(this, number.longValue() & mask());
	}

	/**
	 * Parses a decimal number shown with offset and scale; the inverse of
	 * {@link #formatRange(double, double, double)}.
	 * 
	 * @param text
	 *            text to parse; empty text gives the undefined value
	 * @param offset
	 *            offset that was added to the scaled value
	 * @param scale
	 *            scale that multiplied the value
	 * @param signed
	 *            true if integer values are signed
	 * @return value
	 * @throws CsvSyntaxException
	 *             if the text is not a number, or is out of range
	 */
	public Value parse(String text, double offset, double scale, boolean signed)
	        throws CsvSyntaxException
	{
		text = text.trim();
		if (text.isEmpty())
			return emptyValue;
		// Plain integers skip the double path, which loses precision beyond 2^53.
		if (!floating && offset == 0 && scale == 1)
		{
			try
			{
				BigInteger number = new BigInteger(text);
				// Bits are checked as 0 or 1 before any range check.
				if (size == 0)
					return parse(text, 10);
				checkRange(text, number, signed);
				return new Measurement(this, number.longValue() & mask());
			}
			catch (NumberFormatException ex)
			{
				// not an integer: parsed as a decimal number below
			}
		}
		// Example: text 25 with offset 5 and scale 0.5 gives 40.
		double value = (parseDouble(text) - offset) / scale;
		if (floating)
			return fromDouble(value);
		// Halves round to even: 2.5 gives 2.
		double rounded = Math.rint(value);
		// NaN fails every comparison, so it is tested on its own; a zero scale gives NaN or
		// infinity.
		if (Double.isNaN(rounded) || rounded < low(signed).doubleValue()
		        || rounded > high(signed).doubleValue())
			throw rangeError(text, signed);
		// Casting values of 2^63 and above to long would clamp them, so they go through BigDecimal
		// to keep the top bit.
		return fromLong(size == 8 && !signed && rounded >= 0x1p63
		        ? new BigDecimal(rounded).toBigInteger().longValue()
		        : (long) rounded);
	}

	/**
	 * @param value
	 *            value of any unit
	 * @return the same number (or undefined value) in this unit
	 * @throws IllegalArgumentException
	 *             if this unit cannot hold the number
	 */
	public Value convert(Value value)
	{
		if (value.getType() == this)
			return value;
		if (!value.isDefined())
			return emptyValue;
		if (floating)
			return fromDouble(value.asDouble());
		BigInteger number;
		if (value.getType().floating)
		{
			double d = value.asDouble();
			if (Double.isNaN(d) || Double.isInfinite(d))
				throw new IllegalArgumentException("Not a number: " + d);
			// Rounds halves to even before the range check.
			number = new BigDecimal(Math.rint(d)).toBigInteger();
		}
		else
			number = BigInteger.valueOf(value.getType().signed(value.asLong()));
		// Accepts the union of the signed and unsigned ranges; for int8 that is -128 to 255.
		// Integer sources are sign-extended first, so int16 0xffff converts as -1.
		if (number.compareTo(low(true)) < 0 || number.compareTo(high(false)) > 0)
			throw new IllegalArgumentException(value + " is out of range for " + this);
		return fromLong(number.longValue());
	}

	/**
	 * @param count
	 *            array length
	 * @return array of undefined (blank) values
	 */
	public Value[] newArray(int count)
	{
		return fill(count, emptyValue);
	}

	/**
	 * @param count
	 *            array length
	 * @return array of default (zero) values
	 */
	public Value[] createArray(int count)
	{
		return fill(count, defaultValue);
	}

	private static Value[] fill(int count, Value value)
	{
		Value[] values = new Value[count];
		java.util.Arrays.fill(values, value);
		return values;
	}

	private long mask()
	{
		// Example: size 2 gives 0xffff; size 8 needs -1L because 1L << 64 is 1.
		return size == 0 ? 1 : size == 8 ? -1L : (1L << (size * 8)) - 1;
	}

	private long signed(long raw)
	{
		if (size == 0 || size == 8)
			return raw;
		int shift = 64 - size * 8;
		// Moves the value's top bit to bit 63 and shifts back to spread it: int8 0x80 gives -128.
		return (raw << shift) >> shift;
	}

	private BigInteger low(boolean signed)
	{
		// Example: a signed int8 gives -128; unsigned ranges and bits start at 0.
		return signed && size > 0 ? BigInteger.ONE.shiftLeft(size * 8 - 1).negate()
		        : BigInteger.ZERO;
	}

	private BigInteger high(boolean signed)
	{
		if (size == 0)
			return BigInteger.ONE;
		int bits = signed ? size * 8 - 1 : size * 8;
		return BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE);
	}

	private void checkRange(String text, BigInteger number, boolean signed)
	        throws CsvSyntaxException
	{
		if (number.compareTo(low(signed)) < 0 || number.compareTo(high(signed)) > 0)
			throw rangeError(text, signed);
	}

	private CsvSyntaxException rangeError(String text, boolean signed)
	{
		return new CsvSyntaxException("Value out of range: " + text + " (" + low(signed) + " to "
		        + high(signed) + ")");
	}

	private double parseDouble(String text) throws CsvSyntaxException
	{
		double value;
		try
		{
			value = Double.parseDouble(text);
		}
		catch (NumberFormatException ex)
		{
			throw new CsvSyntaxException("Invalid number: " + text);
		}
		// Rejects finite text that overflows a float, such as 1e39; an explicit "Infinity" still
		// passes.
		if (this == float32 && Float.isInfinite((float) value) && !Double.isInfinite(value))
			throw new CsvSyntaxException("Value out of range: " + text);
		return value;
	}
}
