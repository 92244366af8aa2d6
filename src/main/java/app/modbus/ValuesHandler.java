/*
 * Checks a parsed Value array and stores it in the owning ResponseParser's context; an empty array
 * or one longer than 255 throws CsvSyntaxException and leaves the context unchanged.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class ValuesHandler implements ValueSink {
	private ResponseParser owner;

	ValuesHandler(ResponseParser owner) {
		this.owner = owner;
	}

	@Override
	public final void accept(Object object) throws CsvSyntaxException {
		Value[] value = (Value[]) object;
		if (value.length == 0) {
			throw new CsvSyntaxException("Values missing");
		}
		if (value.length > 255) {
			throw new CsvSyntaxException("Too many values (> 255)");
		}
		owner.context.values = value;
	}
}
