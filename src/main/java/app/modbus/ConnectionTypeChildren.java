/*
 * Maps the children of a connection element to parsers that fill the matching settings object.
 * Socket and udpsocket each get a ConnectionElement, serial is handed to the serial settings, and
 * any other tag returns null.
 */
package app.modbus;

import xmlconfig.ValueParser;

final class ConnectionTypeChildren extends ValueParser {
    private ConnectionSettingsParser connection;

    ConnectionTypeChildren(ConnectionSettingsParser connection) {
        this.connection = connection;
    }

    @Override
    public final ValueParser childFor(String tag) {
        if (tag.equals("socket")) {
            ConnectionSettings settings = connection.settings.socketSettings;
            return new ConnectionElement(settings);
        }

        if (tag.equals("udpsocket")) {
            ConnectionSettings settings = connection.settings.udpSocketSettings;
            return new ConnectionElement(settings);
        }

        if (tag.equals("serial")) {
            // Reads interfaceName as it stands when the serial element is met, so the flag is true
            // only if the type was already parsed as serial.
            return connection.settings.serialSettings.childFor(connection.interfaceName.equals("serial"),
                    connection.log);
        }

        return null;
    }
}
