/*
 * Opens and closes a single client connection and starts a server task, using the addresses held
 * in the given settings. open builds a UdpConnection from the remote and local host and port,
 * opens it, and keeps it for close. start builds a UdpServer on the local host and port and
 * submits it to the executor.
 */
package app.modbus;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionException;
import uk.co.norrotec.io.ConnectionHandler;
import uk.co.norrotec.io.UdpConnection;
import uk.co.norrotec.io.UdpServer;
import uk.co.norrotec.util.LogSink;

public final class TcpSocketFactory implements CommandTransport {
    private final ConnectionSettings settings;

    /**
     * Holds the connection from the latest open until close clears it.
     */
    private Connection connection;

    /**
     * Create new TcpSocketFactory instance.
     *
     * @param settings the settings
     */
    public TcpSocketFactory(ConnectionSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void close() {
        // Clearing the field makes a second close a no-op.
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    @Override
    public final Connection open(LogSink log) throws IOException {
        connection = new UdpConnection(settings.getRemoteHost(), settings.getRemotePort(), settings.getLocalHost(), settings.getLocalPort(), log);
        connection.open();
        return connection;
    }

    @Override
    public final void start(ExecutorService service, ConnectionHandler listener, LogSink log) throws SocketException, ConnectionException {
        // The server uses only the local address and runs on the caller's executor; close does not
        // stop it.
        UdpServer socket = new UdpServer(settings.getLocalHost(), settings.getLocalPort(), listener, log);
        service.execute(socket);
    }
}
