/*
 * Parser node that gathers "object" children through ModelRowParser and, once its own text has
 * been parsed, hands its ObjectTable to the sink.
 */
package app.modbus;

import modbus.ObjectTable;
import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

final class ObjectNode extends ValueParser {
	private final ValueSink sink;
	/**
	 * Starts as a fresh, empty table in the constructor; ModelRowParser receives this node, so it
	 * can reach the table.
	 */
	ObjectTable table;

	ObjectNode(ValueSink sink) {
		this.sink = sink;
		this.table = new ObjectTable();
	}

	@Override
	public final ValueParser childFor(String localName) {
		if(localName.equals("object"))
			return new ModelRowParser(this);
		return null;
	}

	@Override
	public final void parseValue(String str)
		throws CsvSyntaxException {
		// Only empty text is allowed, and any content raises a syntax error before the table is
		// delivered.
		if(!str.equals(""))
			throw new CsvSyntaxException("Value not allowed");
		sink.accept(table);
	}
}
