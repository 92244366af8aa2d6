package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed integer in the owner's remote port setting
 */
final class RemotePortListener implements ValueSink {

    /**
     * Set once by the constructor; the port is written into the owner's owner, not this element.
     */
    private ConnectionElement owner;

    RemotePortListener(ConnectionElement owner) {
        this.owner = owner;
    }

    /**
     * Always writes remotePort; the value must be an Integer.
     */
    @Override
    public void accept(Object value) {
        Integer element = (Integer) value;
        owner.owner.remotePort = element;
    }
}
