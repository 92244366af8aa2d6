package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed string in the owner's local host setting
 */
final class LocalHostListener implements ValueSink {

    private ConnectionElement owner;

    LocalHostListener(ConnectionElement owner) {
        this.owner = owner;
    }

    /**
     * Always writes localHost; the value must be a String.
     */
    @Override
    public void accept(Object value) {
        String element = (String) value;
        // Written two levels up, because the connection element's owner holds the setting.
        owner.owner.localHost = element;
    }
}
