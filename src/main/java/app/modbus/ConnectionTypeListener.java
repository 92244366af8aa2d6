/*
 * Turns a parsed connection type string into the parser's interface name: socket or tcp becomes
 * tcp, udpsocket or udp becomes udp, and serial stays serial.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class ConnectionTypeListener implements ValueSink {
    private ConnectionSettingsParser connection;

    ConnectionTypeListener(ConnectionSettingsParser connection) {
        this.connection = connection;
    }

    @Override
    public final void accept(Object value) {
        String s = (String) value;
        if (s.equals("socket") || s.equals("tcp")) {
            connection.interfaceName = "tcp";
        }
        // The three tests exclude each other, so at most one assignment happens, and an unknown
        // value leaves the name unchanged.
        if (s.equals("udpsocket") || s.equals("udp")) {
            connection.interfaceName = "udp";
        } else if (s.equals("serial")) {
            connection.interfaceName = "serial";
        }
    }
}
