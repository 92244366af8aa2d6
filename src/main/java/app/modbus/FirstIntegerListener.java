package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed integer in the owner's poll setting
 */
final class FirstIntegerListener implements ValueSink {

    private ConnectionElement owner;

    FirstIntegerListener(ConnectionElement owner) {
        this.owner = owner;
    }

    /**
     * Always writes poll; the value must be an Integer.
     */
    @Override
    public void accept(Object value) {
        Integer element = (Integer) value;
        owner.owner.remotePort = element;
    }
}
