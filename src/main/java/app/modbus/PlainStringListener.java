package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed string in the owner's mode setting
 */
final class PlainStringListener implements ValueSink {

    private ConnectionElement owner;

    PlainStringListener(ConnectionElement owner) {
        this.owner = owner;
    }

    /**
     * Always writes mode, whatever the alternate flag says.
     */
    @Override
    public void accept(Object value) {
        String element = (String) value;
        owner.owner.remoteHost = element;
    }
}
