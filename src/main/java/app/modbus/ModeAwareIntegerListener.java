package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed integer in the owner's local or remote port setting, chosen by the owner's local
 * flag
 */
final class ModeAwareIntegerListener implements ValueSink {

    private ConnectionElement owner;

    ModeAwareIntegerListener(ConnectionElement owner) {
        this.owner = owner;
    }

    /**
     * The value must be an Integer. When the owner's local flag is set it goes to localPort;
     * otherwise it goes to remotePort.
     */
    @Override
    public void accept(Object value) {
        Integer element = (Integer) value;
        if (owner.owner.local) {
            owner.owner.localPort = element;
        } else {
            owner.owner.remotePort = element;
        }
    }
}
