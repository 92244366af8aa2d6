package app.modbus;

import java.io.IOException;

import modbus.ObjectTable;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;
import xmlconfig.XmlWriter;

/**
 * Write object elements
 * 
 * Allows an ObjectTable to be written out as XML, and object elements to be
 * parsed.
 */
public final class ObjectWriter {
	/**
	 * Holds static methods only and is never instantiated.
	 */
	private ObjectWriter() {
	}

	/**
	 * Write object table to configuration
	 * 
	 * Writes out the values of each object in an ObjectTable as XML.
	 * 
	 * @param writer
	 *            The XML writer
	 * @param objectTable
	 *            The object table to write
	 * @throws IOException
	 */
	public static void writeObjects(XmlWriter writer, ObjectTable objectTable)
			throws IOException {
		// One object element is written per id. The name element is left out when the default name
		// is empty, so a reader must treat it as optional.
		for (Integer addr : (java.util.List<Integer>) objectTable.getIds()) {
			writer.startElement("object");
			writer.writeLongInRadix("id", addr, 16);
			String name = objectTable.getDefault(addr);
			// getDefault must not return null here, or equals throws.
			if (!name.equals(""))
				writer.writeTextElement("name", name);
			writer.writeTextElement("value", objectTable.getValue(addr));
			writer.endElement("object");
		}
	}

	/**
	 * Create a parser for object elements.
	 * 
	 * @param sink
	 *            Where to send the parsed value
	 * @return The parser
	 */
	public static ValueParser createWriter(ValueSink sink) {
		// The parser passes each parsed object element to sink.
		return new ObjectNode(sink);
	}
}
