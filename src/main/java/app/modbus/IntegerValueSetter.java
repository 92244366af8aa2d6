/*
 * Stores a parsed value, cast to Integer, as the slave id of the target values builder; other
 * types throw ClassCastException.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntegerValueSetter implements ValueSink
    {
    private CompareValuesBuilder target;

    IntegerValueSetter (CompareValuesBuilder target)
        {
        this.target = target;
        }

    @Override
    public final void accept (Object value)
        {
        Integer intValue;

        intValue = (Integer)value;
        target.slaveId = intValue;
        }
    }
