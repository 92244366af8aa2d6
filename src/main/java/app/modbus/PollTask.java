package app.modbus;

import java.io.IOException;

import modbus.ChainedProcessor;
import modbus.ModbusTransaction;

/**
 * Lifecycle for polling on a connection; it can always be restarted and cancelled.
 */
final class PollTask
implements Lifecycle {
	
	private ModbusConnection connection;
	
	PollTask(ModbusConnection connection) {
		this.connection = connection;
	}
	
	@Override
	public final boolean canRestart() {
		return true;
	}
	
	@Override
	public final boolean canCancel() {
		return true;
	}
	
	@Override
	public final void start()
	throws IOException {
		connection.setPolling(true);
		// Polling is switched on and old errors are cleared before the new transaction is built.
		connection.clearErrors();
		
		connection.primary.getTrace().begin("S");
		
		// Chain the primary and secondary processors
		ChainedProcessor processors =
				new ChainedProcessor(connection.primary, connection.secondary);
		
		CommandTransport transport = connection.settings.getTransport();
		
		connection.transaction = new ModbusTransaction(
				processors,
				connection.timeout,
				connection.retries,
				connection.settings.getLogSink(),
				new LogForwarder(connection, connection.secondary));
		connection.transaction.setName("M");
		connection.transaction.setTrace(((Boolean) connection.traceEnabled.get()).booleanValue());
		connection.transaction.setVerbose((Boolean) connection.verbose.get());
		connection.transaction.setDelay(
				((Integer) connection.device.getSettings().getDelay().get()).intValue());
		
		// The transport is started last, after the transaction has its name, trace, verbose and
		// delay settings.
		transport.start(connection.executor, connection.transaction, connection.logSink.get());
	}

	@Override
	public final void stop() {
		// The channel and transport are closed before the listeners are removed and the
		// transaction is dropped.
		connection.channel.getChannel().close();
		connection.settings.getTransport().close();
		connection.setStatusListener(null);
		connection.setPollListener(null);
		
		connection.transaction = null;
		
		connection.setSendListener(null);
		connection.setErrorListener(null);
	}
}
