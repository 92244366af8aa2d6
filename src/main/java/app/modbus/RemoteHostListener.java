package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed string in the owner's remote host setting
 */
final class RemoteHostListener implements ValueSink {

    private ConnectionElement owner;

    RemoteHostListener(ConnectionElement owner) {
        this.owner = owner;
    }

    /**
     * Always writes remoteHost, whatever the local flag says.
     */
    @Override
    public void accept(Object value) {
        // The value must be a String or null, or the cast throws ClassCastException.
        String element = (String) value;
        owner.owner.remoteHost = element;
    }
}
