package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores the parsed number as the register's address.
 */
final class AddressBinder implements ValueSink {

    private FieldEditor owner;

    AddressBinder(FieldEditor owner) {
	this.owner = owner;
    }

    @Override
    public final void accept(Object val) {
	// A value that is not an Integer throws ClassCastException.
	owner.register.address = (Integer) val;
    }
}
