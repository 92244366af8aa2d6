/*
 * Writes a small modsak document with XmlFiles.writeFile and reads it back through a tree of value
 * parsers. It then checks that a broken rule aborts the parse with a CsvSyntaxException naming the
 * line.
 */
package xmlconfig;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueUtil;

class XmlFilesTest
{
	@TempDir
	Path dir;

	/** Root parser of a small command document; each child's value lands in the map. */
	private final Map<String, Object> parsed = new HashMap<String, Object>();

	private final ValueParser root = new ValueParser()
	{
		@Override
		public ValueParser childFor(String tag)
		{
			ValueSink sink = value -> parsed.put(tag, value);
			switch (tag)
			{
			case "count":
				return new IntegerValueParser(1, 125, sink);
			case "xdata":
				return new BitListValueParser(Unit.int16, 16, true, sink);
			case "data":
				return new BitStringParser(sink);
			// status and value differ only in the boolean: true lets an empty element yield
			// emptyValue, while false makes it fail with "Value missing", as both tests show.
			case "status":
				return new BitValueParser(Unit.int16, 10, true, sink);
			case "value":
				return new BitValueParser(Unit.int16, 10, false, sink);
			default:
				// Any other tag gets null, and the written "other" element is parsed without
				// error.
				return null;
			}
		}
	};

	@Test
	void writtenValuesAreParsedBack() throws Exception
	{
		// The empty middle word and bit check that undefined values survive the round trip; words
		// compare through equalValues, bits exactly.
		Value[] words = { Unit.int16.fromLong(0x12ab), Unit.int16.emptyValue, Unit.int16.fromLong(-1) };
		Value[] bits = { Unit.int1.one, Unit.int1.emptyValue, Unit.int1.zero };
		File file = dir.resolve("config.xml").toFile();
		XmlFiles.writeFile("modsak", writer -> {
			writer.writeLong("count", 3);
			writer.writeHexValues("xdata", words, 16);
			writer.writeBitString("data", bits);
			writer.writeBitValue("status", Unit.int16.emptyValue, 10);
			writer.writeBitValue("value", Unit.int16.fromLong(-5), 10);
			writer.writeTextElement("other", "ignored");
		}, file);

		XmlFiles.parseFile("modsak", root, file);

		assertEquals(3, parsed.get("count"));
		assertTrue(ValueUtil.equalValues(words, (Value[]) parsed.get("xdata")));
		assertArrayEquals(bits, (Value[]) parsed.get("data"));
		assertEquals(Unit.int16.emptyValue, parsed.get("status"));
		assertEquals(Unit.int16.fromLong(-5), parsed.get("value"));
	}

	@Test
	void aBrokenRuleStopsTheParseWithItsLine() throws Exception
	{
		assertEquals("Line 3: 200: Value must be in the range 1 to 125",
		        parseError("<modsak>\n<data>10</data>\n<count>200</count>\n</modsak>"));
		assertEquals("Line 1: Value missing", parseError("<modsak><value></value></modsak>"));
		assertEquals("Line 1: Value out of range: 40000 (-32768 to 32767)",
		        parseError("<modsak><status>40000</status></modsak>"));
		// A bit string accepts 10 above but fails on the 2 in 102.
		assertEquals("Line 1: 0 or 1 required", parseError("<modsak><data>102</data></modsak>"));
		// A wrong root element is reported with its name and no line number.
		assertEquals("other: Invalid root element", parseError("<other/>"));
	}

	private String parseError(String xml) throws Exception
	{
		// Each call overwrites the same file and returns only the thrown message.
		File file = dir.resolve("broken.xml").toFile();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return assertThrows(CsvSyntaxException.class, () -> XmlFiles.parseFile("modsak", root, file))
		        .getMessage();
	}
}
