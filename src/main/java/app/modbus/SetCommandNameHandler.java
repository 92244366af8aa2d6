/*
 * Stores a parsed String as the target node's name. An empty name throws a CsvSyntaxException
 * instead of being stored.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class SetCommandNameHandler implements ValueSink {
	
	private CompareNode target;
	
	SetCommandNameHandler(CompareNode target) {
		this.target = target;
	}
	
	@Override
	public final void accept(final Object value)
	throws CsvSyntaxException {
		String v = (String)value;
		if (v.equals(""))
			throw new CsvSyntaxException("Name missing");
		target.name = v;
	}
}
