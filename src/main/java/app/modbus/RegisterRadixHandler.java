package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

/**
 * The value must be a String. If parseRadix throws, the register's radix is left unchanged.
 */
final class RegisterRadixHandler implements ValueSink {
	private FieldEditor target;

	RegisterRadixHandler(FieldEditor target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value)
		throws CsvSyntaxException {
		// Passes the parsed radix straight to the register, with no check made here.
		target.register.setRadix(
			RadixOption.parseRadix((String) value));
	}
}
