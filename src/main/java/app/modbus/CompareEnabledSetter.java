package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores the parsed comparevalues flag into the compare node. The value must be a Boolean.
 */
final class CompareEnabledSetter implements ValueSink {
    private CompareNode obj;

    CompareEnabledSetter(CompareNode object) {
        this.obj = object;
    }

    @Override
    public final void accept(Object value) {
        Boolean n = (Boolean) value;
        obj.compareValues = n;
    }
}
