package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed string in the owner's local or remote host setting, chosen by the owner's local
 * flag
 */
final class ModeAwareStringListener implements ValueSink {

    private ConnectionElement owner;

    ModeAwareStringListener(ConnectionElement owner) {
        this.owner = owner;
    }

    /**
     * When the owner's local flag is set, the string goes to localHost; otherwise it goes to
     * remoteHost.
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
