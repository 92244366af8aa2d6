package app.modbus;

import xmlconfig.ValueSink;

final class SlaveIdSetter4 implements ValueSink
{
    private NamedCommandElement target;

    SlaveIdSetter4(final NamedCommandElement target)
    {
        this.target = target;
    }

    @Override
    public final void accept(final Object val)
    {
        // Stores the incoming Integer in the target's timeout field.
        Integer value = (Integer)val;
	target.timeout = value;
    }
}
