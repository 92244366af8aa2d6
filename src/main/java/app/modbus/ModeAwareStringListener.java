package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed string in one of two settings, chosen by the owner's flag
 */
final class ModeAwareStringListener implements ValueSink {

    private ConnectionElement owner;

    ModeAwareStringListener(ConnectionElement owner) {
        this.owner = owner;
    }

    /**
     * When the owner's alternate flag is set, the string goes to slaveId; otherwise it goes to
     * mode.
     */
    @Override
    public void accept(Object value) {
        String element = (String) value;
        if (owner.owner.local) {
            owner.owner.localHost = element;
        } else {
            owner.owner.remoteHost = element;
        }
    }
}
