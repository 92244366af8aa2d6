package app.modbus;

import xmlconfig.ValueSink;

/**
 * Receives the parsed start address. A value that is not an Integer throws ClassCastException.
 */
final class AddressValueSetter implements ValueSink
{
    private NamedCommandElement target;

    AddressValueSetter(final NamedCommandElement target)
    {
        this.target = target;
    }

    @Override
    public final void accept(final Object val)
    {
        // Stores the incoming Integer, the start address, in the target's address field.
        Integer value = (Integer)val;
	target.address = value;
    }
}
