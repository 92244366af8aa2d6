/*
 * Socket transport built from a ConnectionSettings. open creates and opens a SocketConnection
 * between the configured remote and local host and port, and keeps it so close can release it.
 * start instead runs a ListenerTask on the local host and port in the given pool, passing it the
 * completion handler, that pool and the log.
 */
package app.modbus;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionHandler;
import uk.co.norrotec.io.ListenerTask;
import uk.co.norrotec.io.SocketConnection;
import uk.co.norrotec.util.LogSink;

public final class ConnectionFactory implements CommandTransport {
    private final ConnectionSettings settings;
    private Connection connection;

    public ConnectionFactory(ConnectionSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void close() {
        if (connection != null) {
            connection.close();
            // Clearing the reference makes a second close a no-op.
            connection = null;
        }
    }

    @Override
    public final Connection open(LogSink log) throws IOException {
        connection = new SocketConnection(settings.getRemoteHost(),
                settings.getRemotePort(), settings.getLocalHost(),
                settings.getLocalPort(), log);
        connection.open();
        return connection;
    }

    @Override
    public final void start(ExecutorService threadPool,
                                   ConnectionHandler completionHandler,
                                   LogSink log) throws IOException {
        threadPool.execute(new ListenerTask(settings.getLocalHost(),
                settings.getLocalPort(), completionHandler, threadPool, log));
    }
}
