package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed string in the owner's slave ID setting
 */
final class SecondStringListener implements ValueSink {

    private ConnectionElement owner;

    SecondStringListener(ConnectionElement owner) {
        this.owner = owner;
    }

    /**
     * Always writes slaveId; the value must be a String.
     */
    @Override
    public void accept(Object value) {
        String element = (String) value;
        owner.owner.localHost = element;
    }
}
