package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed integer in the owner's tracing setting
 */
final class ThirdIntegerListener implements ValueSink {

    private ConnectionElement owner;

    ThirdIntegerListener(ConnectionElement owner) {
        this.owner = owner;
    }

    /**
     * Always writes tracing; the value must be an Integer.
     */
    @Override
    public void accept(Object value) {
        Integer element = (Integer) value;
        owner.owner.localPort = element;
    }
}
