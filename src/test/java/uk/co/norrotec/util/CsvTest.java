/*
 * Round-trips a register row through Csv.toCsvLine and Csv.parseCsvLine, and checks the exact
 * messages for two kinds of malformed quoting.
 */
package uk.co.norrotec.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CsvTest
{
	@Test
	void fieldsWithCommasAndQuotesSurviveALine() throws CsvSyntaxException
	{
		String[] fields = { "40001", "Pump, \"main\"", "int16", "", "rpm" };
		String line = Csv.toCsvLine(fields);
		// Only the field holding a comma and quotes is wrapped, with each inner quote doubled; the
		// empty fourth field stays as nothing between two commas.
		assertEquals("40001,\"Pump, \"\"main\"\"\",int16,,rpm", line);
		assertArrayEquals(fields, Csv.parseCsvLine(line));
	}

	@Test
	void brokenQuotingIsASyntaxError()
	{
		assertEquals("Missing closing quote: 1,\"abc",
		        assertThrows(CsvSyntaxException.class, () -> Csv.parseCsvLine("1,\"abc"))
		                .getMessage());
		assertEquals("Comma expected after quoted field: \"a\"b,c",
		        assertThrows(CsvSyntaxException.class, () -> Csv.parseCsvLine("\"a\"b,c"))
		                .getMessage());
	}
}
