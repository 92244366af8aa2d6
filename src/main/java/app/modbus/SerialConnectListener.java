/*
 * Pushes the current serial settings onto the transport's connection each time it is notified:
 * first speed, data bits, stop bits and parity, then RTS control. It does nothing while there is
 * no connection, and it logs a ConnectionException with its help id and description instead of
 * rethrowing it.
 */
package app.modbus;

import uk.co.norrotec.io.ConnectionException;
import uk.co.norrotec.io.SerialConnection;
import uk.co.norrotec.util.ExceptionText;
import uk.co.norrotec.util.LogSink;
import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SerialConnectListener implements ChangeListener {
	private SerialTransport transport;
	private SerialSettings settings;
	private LogSink logger;

	SerialConnectListener(SerialTransport transport,
		SerialSettings settings, LogSink logger) {
		this.transport = transport;
		this.settings = settings;
		this.logger = logger;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		SerialConnection conn;
		// The connection is read once into a local, so the null check and the calls use the same
		// object.
		conn = transport.connection;
		if (conn != null) {
			try {
				conn.setParameters(
					settings.getSpeed(),
					settings.getDataBits(),
					settings.getStopBits(),
					settings.getParity());
				// This is skipped if setParameters throws, because both calls share one try block.
				conn.setRtsControl(settings.getRts());
			} catch (ConnectionException x) {
				logger.error(x.getHelpId(),
					ExceptionText.describe(x));
			}
		}
	}
}
