package app.modbus;

import xmlconfig.ValueParser;

/**
 * Picks the child parser for the tcp, udp or serial settings element. Unknown tags give null.
 */
final class ConnectionTypeChildren extends ValueParser {
    private ConnectionPanel connection;

    ConnectionTypeChildren(ConnectionPanel connection) {
        this.connection = connection;
    }

    @Override
    public final ValueParser childFor(String tag) {
        if (tag.equals("socket")) {
            SettingsHolder settings = connection.state.tcpSettings;
            return new HostSpecBuilder(settings);
        }

        if (tag.equals("udpsocket")) {
            UdpSettings settings = connection.state.udpSettings;
            return new UdpSettingsNode(settings);
        }

        if (tag.equals("serial")) {
            // The serial panel is editable only if the type already parsed is "serial". So the
            // order of elements matters.
            return connection.state.serialPanel.setEditable(connection.connectionType.equals("serial"),
                    connection.editState);
        }

        return null;
    }
}
