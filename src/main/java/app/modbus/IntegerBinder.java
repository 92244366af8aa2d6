package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores the parsed number as the slave id.
 */
final class IntegerBinder implements ValueSink {

    private FieldEditor owner;

    IntegerBinder(FieldEditor owner) {
	this.owner = owner;
    }

    @Override
    public final void accept(Object val) {
	owner.register.address = (Integer) val;
    }
}
