package app.modbus;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionHandler;
import uk.co.norrotec.io.ConnectionTask;
import uk.co.norrotec.io.HelpfulIOException;
import uk.co.norrotec.io.SerialConnection;
import uk.co.norrotec.util.LogSink;

/**
 * Defines a transport that uses a serial line connection.
 */
public final class SerialTransport implements CommandTransport
{
    private final SerialSettings connector;
    /**
     * Null while no port is open; open sets it and close resets it.
     */
    SerialConnection connection;

    /**
     * Constructor
     *
     * @throws ClassNotFoundException if serial connections are not available.
     */
    public SerialTransport(final AppInfo appInfo,
                           final LogSink logger,
                           final SerialSettings connector)
        throws ClassNotFoundException
    {
        super();
        // Throws before the settings listener is registered, so an unavailable serial library
        // leaves no listener attached.
        if (!SerialConnection.isAvailable())
        {
            throw new ClassNotFoundException();
        }
        this.connector = connector;
        connection = null;
        connector.addListener(new SerialConnectListener(this, connector, logger));
    }

    /**
     * Closes the serial connection, if it is open.
     */
    @Override
    public final void close()
    {
        // Repeated calls do nothing once the connection has been closed.
        if (connection != null)
        {
            connection.close();
            connection = null;
        }
    }

    /**
     * Opens the serial port named in the settings and configures it.
     */
    @Override
    public final Connection open(final LogSink logger) throws IOException
    {
	String name = connector.getPortName();
        // A null port name throws NullPointerException here; an empty one is reported as a coded
        // error.
        if (name.equals(""))
        {
            throw new HelpfulIOException("I119", "No serial port specified");
        }
        connection = new SerialConnection(name, logger);
        connection.open();
        // If configuring fails, the port is closed and the field cleared before rethrowing, so no
        // half-set-up port stays open.
        try
        {
            connection.setParameters(
                connector.getSpeed(), connector.getDataBits(), connector.getStopBits(),
                connector.getParity());
            connection.setRtsControl(connector.getRts());
        }
        catch (IOException ex)
        {
            close();
            throw ex;
        }
        return connection;
    }

    /**
     * Opens the connection, then starts a task on the executor to handle it.
     */
    @Override
    public final void start(
        final ExecutorService executor,
        final ConnectionHandler handler,
        final LogSink logger)
        throws IOException
    {
        // A failing open throws before the task is submitted, so no task starts for it.
        open(logger);
        executor.execute(new ConnectionTask(connection, handler, logger));
    }
}
