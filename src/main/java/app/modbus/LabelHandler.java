/*
 * Value sink that sets a write request's name and rejects an empty string with a
 * CsvSyntaxException "Name missing", which leaves the name unchanged.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class LabelHandler implements ValueSink {
	private WriteRequestNode target;

	LabelHandler(WriteRequestNode target) {
		this.target = target;
	}

	@Override
	public final void accept(Object name)
		throws CsvSyntaxException {
		if(((String) name).equals(""))
			throw new CsvSyntaxException("Name missing");
		target.name = (String) name;
	}
}
