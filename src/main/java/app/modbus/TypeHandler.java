/*
 * Sets the edited register's type from its name, rethrowing an IllegalArgumentException from
 * setTypeByName as a CsvSyntaxException with the same message.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class TypeHandler implements ValueSink {
	private FieldEditor target;

	TypeHandler(FieldEditor target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value)
		throws CsvSyntaxException {
		try {
			target.register.setTypeByName((String) value);
		} catch (IllegalArgumentException x) {
			throw new CsvSyntaxException(x.getMessage());
		}
	}
}
