package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

/**
 * owner.target must be non-null when accept runs, or the assignment throws NullPointerException.
 */
final class RcvdDataSetter implements ValueSink
{
    private ReceiveDataNode2 owner;

    RcvdDataSetter(final ReceiveDataNode2 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void accept(final Object val)
    {
	// Stores the parsed Value as the expected value; the input must be a Value.
	Value value = (Value)val;
	owner.target.compareValue = value;
    }
}
