package uk.co.norrotec.util;

/**
 * Value that represents an engineering measurement, possibly undefined.
 */
final class Measurement implements Value
{
	private final Unit scale;
	private final long raw;
	private final boolean known;

	/**
	 * @param scale
	 *            scale of the measured value
	 * @param raw
	 *            measurement value
	 */
	Measurement(Unit scale, long raw)
	{
		this.scale = scale;
		this.raw = raw;
		known = true;
	}

	/**
	 * @param scale
	 *            scale of an undefined value
	 */
	Measurement(Unit scale)
	{
		this.scale = scale;
		// Raw is fixed at 0 so equals and hashCode stay consistent for undefined values.
		raw = 0;
		known = false;
	}

	/** {@inheritDoc} */
	@Override
	public final Unit getType()
	{
		return scale;
	}

	/** {@inheritDoc} */
	@Override
	public final long asLong()
	{
		return raw;
	}

	/** {@inheritDoc} */
	@Override
	public final double asDouble()
	{
		return scale.toDouble(raw);
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isDefined()
	{
		return known;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof Measurement))
		    return false;

		Measurement other = (Measurement) obj;
		// Undefined values always hold raw 0, so two undefined measurements of the same scale are
		// equal.
		return other.scale == scale && other.known == known
		        && other.raw == raw;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isEquivalentTo(Value other)
	{
		if (!(other instanceof Measurement))
		    return false;

		Measurement m = (Measurement) other;
		if (m.scale != scale)
		    return false;

		// An undefined value matches any value of the same scale, so this relation is looser than
		// equals and is not transitive.
		if (known && m.known)
		    return m.raw == raw;

		return true;   // At least one of the values is undefined
	}

	/** {@inheritDoc} */
	@Override
	public final int hashCode()
	{
		// Only the low 32 bits of raw are used; equal objects still agree because equals requires
		// equal raw.
		return (int) raw;
	}

	/** {@inheritDoc} */
	@Override
	public final String formatRadix(int radix)
	{
		return known ? scale.format(raw, radix) : "";
	}

	/** {@inheritDoc} */
	@Override
	public final String formatRange(double min, double max, boolean engineering)
	{
		// With engineering set the scaled value is formatted, otherwise the raw count is passed as
		// a double.
		return known
		        ? scale.formatRange(engineering ? scale.toDouble(raw) : raw, min, max)
		        : "";
	}

	/**
	 * @return value in decimal, or an empty string if undefined
	 */
	@Override
	public final String toString()
	{
		return formatRadix(10);
	}
}
