package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed integer in the owner's local port setting
 */
final class LocalPortListener implements ValueSink {

    private ConnectionElement owner;

    LocalPortListener(ConnectionElement owner) {
        this.owner = owner;
    }

    /**
     * Always writes localPort; the value must be an Integer.
     */
    @Override
    public void accept(Object value) {
        Integer element = (Integer) value;
        // Written two levels up, because the connection element's owner holds the setting.
        owner.owner.localPort = element;
    }
}
