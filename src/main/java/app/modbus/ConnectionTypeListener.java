package app.modbus;

import xmlconfig.ValueSink;

/**
 * Maps the aliases "socket"/"tcp" to "tcp" and "udpsocket"/"udp" to "udp".
 */
final class ConnectionTypeListener implements ValueSink {
    private ConnectionPanel connection;

    ConnectionTypeListener(ConnectionPanel connection) {
        this.connection = connection;
    }

    @Override
    public final void accept(Object value) {
        String s = (String) value;
        if (s.equals("socket") || s.equals("tcp")) {
            connection.connectionType = "tcp";
            connection.state.socketEnabled = true;
        }
        if (s.equals("udpsocket") || s.equals("udp")) {
            connection.connectionType = "udp";
            connection.state.socketEnabled = true;
        } else if (s.equals("serial")) {
            connection.connectionType = "serial";
            if (connection.state.serialSettings != null) {
                connection.state.socketEnabled = false;
            }
        }
    }
}
