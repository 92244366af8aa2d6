package app.modbus;

import java.io.IOException;

import modbus.ChainedProcessor;
import modbus.ModbusTransaction;

/**
 * Controller of the monitor mode: it is both busy and valid.
 */
final class PollTask
implements Controller {
	
	private Backend connection;
	
	PollTask(Backend connection) {
		this.connection = connection;
	}
	
	@Override
	public final boolean isBusy() {
		return true;
	}
	
	@Override
	public final boolean isValid() {
		return true;
	}
	
	@Override
	public final void open()
	throws IOException {
		Backend.openConnection(connection);
		// The connection to the slave and the local slave model are opened before the new transaction is built.
		Backend.openSlave(connection, true);
		
		connection.connection.getTracer().setPrefix("S");
		
		// Chain the primary and secondary processors
		ChainedProcessor processors =
				new ChainedProcessor(connection.connection, connection.monitorChannel);
		
		CommandTransport transport = connection.typeSetting.getCurrentInterface();
		
		connection.auxChannel = new ModbusTransaction(
				processors,
				connection.monitorFormat,
				connection.responseHandler,
				connection.typeSetting.isAlwaysRespond(),
				new LogForwarder(connection, connection.monitorChannel));
		connection.auxChannel.setName("M");
		connection.auxChannel.setTrace(((Boolean) connection.checkSetting.get()).booleanValue());
		connection.auxChannel.setVerbose((Boolean) connection.retrySetting.get());
		connection.auxChannel.setDelay(
				((Integer) connection.config.getGeneralSettings().getResponseDelayProperty().get()).intValue());
		
		// The transport is started last, after the transaction has its name, trace, verbose and
		// delay settings.
		transport.start(connection.responseExecutor, connection.auxChannel, connection.frontend.getStatusBar());
	}

	@Override
	public final void close() {
		// The channel and transport are closed before the connection, slave and
		// transaction are dropped.
		connection.connection.getConnection().close();
		connection.typeSetting.getCurrentInterface().close();
		Backend.clearConnection(connection, null);
		Backend.clearPacketFormat(connection, null);
		
		connection.auxChannel = null;
		
		Backend.clearSlave(connection, null);
		Backend.clearMonitorFormat(connection, null);
	}
}
