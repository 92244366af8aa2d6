/*
 * Exercises how Unit parses and formats register values: radixes, range checks, 64-bit and float
 * bits, offset and scale, undefined blanks and conversion between units.
 */
package uk.co.norrotec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UnitTest
{
	@Test
	void registerValueIsShownInEveryRadix() throws CsvSyntaxException
	{
		Value v = Unit.int16.parse("-2", 10);
		assertEquals("-2", v.formatRadix(10));
		// -2 is 0xfffe in 16 bits, which is 65534 unsigned, so radix 0 gives that unsigned decimal
		// while radix 10 keeps the sign.
		assertEquals("65534", v.formatRadix(0));
		assertEquals("fffe", v.formatRadix(16));
		assertEquals("177776", v.formatRadix(8));
		assertEquals("1111111111111110", v.formatRadix(2));
		assertEquals(-2.0, v.asDouble());
		assertEquals(v, Unit.int16.parse("FFFE", 16));
		assertEquals(v, Unit.int16.parse("65534", 0));
		assertEquals(v, Unit.int16.parse("177776", 8));
	}

	@Test
	void charactersAreTheValuesBytes() throws CsvSyntaxException
	{
		// Each character is one byte, so "AB" gives 0x41 0x42, which fits in int16 but not in
		// int8.
		Value v = Unit.int16.parse("AB", -1);
		assertEquals("4142", v.formatRadix(16));
		assertEquals("AB", v.formatRadix(-1));
		CsvSyntaxException ex = assertThrows(CsvSyntaxException.class,
		        () -> Unit.int8.parse("AB", -1));
		assertEquals("Too many characters: AB (at most 1)", ex.getMessage());
	}

	@Test
	void signedAndUnsignedRangesAreChecked()
	{
		// Radix 10 checks the signed range, while radix 0 and 16 check the unsigned one, so 1ffff
		// (131071) fails against 65535.
		assertEquals("Value out of range: 32768 (-32768 to 32767)",
		        assertThrows(CsvSyntaxException.class, () -> Unit.int16.parse("32768", 10))
		                .getMessage());
		assertEquals("Value out of range: -1 (0 to 255)",
		        assertThrows(CsvSyntaxException.class, () -> Unit.int8.parse("-1", 0))
		                .getMessage());
		assertEquals("Value out of range: 1ffff (0 to 65535)",
		        assertThrows(CsvSyntaxException.class, () -> Unit.int16.parse("1ffff", 16))
		                .getMessage());
		assertEquals("Invalid number: 12x",
		        assertThrows(CsvSyntaxException.class, () -> Unit.int32.parse("12x", 10))
		                .getMessage());
		assertEquals("0 or 1 required",
		        assertThrows(CsvSyntaxException.class, () -> Unit.int1.parse("2", 2))
		                .getMessage());
	}

	@Test
	void sixtyFourBitValuesKeepAllBits() throws CsvSyntaxException
	{
		// 2 to the 64 minus 1 overflows a long, yet all 64 bits are kept and read back as -1.
		Value v = Unit.int64.parse("18446744073709551615", 0);
		assertEquals("-1", v.formatRadix(10));
		assertEquals("ffffffffffffffff", v.formatRadix(16));
		assertEquals(Long.MIN_VALUE, Unit.int64.parse("-9223372036854775808", 10).asLong());
	}

	@Test
	void offsetAndScaleAreAppliedAndInverted() throws CsvSyntaxException
	{
		// Here 10 is an offset and 0.5 a scale: (9.5 - 10) / 0.5 is raw -1, stored as ffff, and
		// the boolean chooses a signed reading.
		Value v = Unit.int16.parse("9.5", 10, 0.5, true);
		assertEquals("ffff", v.formatRadix(16));
		assertEquals("9.5", v.formatRange(10, 0.5, true));
		// Read unsigned, ffff is 65535, and 65535 * 0.5 + 10 = 32777.5.
		assertEquals("32777.5", v.formatRange(10, 0.5, false));
		assertEquals(v, Unit.int16.parse("32777.5", 10, 0.5, false));
		// 100 / 0.25 needs raw 400, past 255, though the message quotes the input text.
		assertEquals("Value out of range: 100 (0 to 255)",
		        assertThrows(CsvSyntaxException.class,
		                () -> Unit.int8.parse("100", 0, 0.25, false)).getMessage());
		// Shown as 0.3 rather than 0.30000000000000004, so formatting rounds the product.
		assertEquals("0.3", Unit.int16.fromLong(3).formatRange(0, 0.1, true));
	}

	@Test
	void floatsAreShownInDecimalAndAsBits() throws CsvSyntaxException
	{
		Value v = Unit.float32.parse("1.5", 10);
		assertEquals("1.5", v.formatRadix(10));
		// 3fc00000 is the IEEE 754 single-precision pattern of 1.5; radix 16 shows and reads the
		// float's bits, not a number.
		assertEquals("3fc00000", v.formatRadix(16));
		assertEquals(1.5, Unit.float32.parse("3fc00000", 16).asDouble());
		assertEquals("0.1", Unit.float32.parse("0.1", 10).formatRange(0, 1, true));
		assertThrows(CsvSyntaxException.class, () -> Unit.float32.parse("1e39", 10));
	}

	@Test
	void emptyTextIsAnUndefinedValueThatMatchesAny() throws CsvSyntaxException
	{
		Value blank = Unit.int16.parse(" ", 16);
		assertFalse(blank.isDefined());
		assertEquals("", blank.formatRadix(10));
		assertTrue(blank.isEquivalentTo(Unit.int16.fromLong(7)));
		assertFalse(Unit.int16.fromLong(6).isEquivalentTo(Unit.int16.fromLong(7)));
		// Equal-length arrays from newArray and createArray compare equal, while arrays of
		// differing lengths do not.
		assertTrue(ValueUtil.equalValues(Unit.int8.newArray(2), Unit.int8.createArray(2)));
		assertFalse(ValueUtil.equalValues(Unit.int8.createArray(2), Unit.int8.createArray(3)));
	}

	@Test
	void conversionKeepsTheNumberOrFails()
	{
		assertEquals("-1", Unit.int32.convert(Unit.int16.fromLong(-1)).formatRadix(10));
		// 2.6 becomes 3, so conversion rounds rather than truncates; 70000 below lies outside
		// int16 and is refused.
		assertEquals("3", Unit.int16.convert(Unit.float64.fromDouble(2.6)).formatRadix(10));
		assertEquals(2.0, Unit.float32.convert(Unit.int8.fromLong(2)).asDouble());
		assertThrows(IllegalArgumentException.class,
		        () -> Unit.int16.convert(Unit.int32.fromLong(70000)));
	}
}
