/*
 * Value sink that stores a parsed Value array as the values of the response element's owner.
 */
package app.modbus;

import xmlconfig.ValueSink;
import uk.co.norrotec.util.Value;

final class RegisterBinder implements ValueSink {

    private DataResponseElement owner;

    RegisterBinder(DataResponseElement owner) {
	this.owner = owner;
    }

    @Override
    public final void accept(Object val) {
	owner.owner.values = (Value[]) val;
    }
}
