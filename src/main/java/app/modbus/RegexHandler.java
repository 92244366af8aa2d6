package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class RegexHandler implements ValueSink {
	private FieldEditor target;

	RegexHandler(FieldEditor target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value)
		throws CsvSyntaxException {
		// Turns an unknown type name into a syntax error and keeps the original message.
		try {
			target.register.setTypeByName((String) value);
		} catch (IllegalArgumentException x) {
			throw new CsvSyntaxException(x.getMessage());
		}
	}
}
