package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed integer in one of two settings, chosen by the owner's flag
 */
final class ModeAwareIntegerListener implements ValueSink {

    private ConnectionElement owner;

    ModeAwareIntegerListener(ConnectionElement owner) {
        this.owner = owner;
    }

    /**
     * The value must be an Integer. When the alternate flag is set it goes to tracing; otherwise
     * it goes to poll.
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
