package app.modbus;

import java.io.IOException;

import modbus.ModbusTransaction;

/**
 * Controller whose isBusy is always false and isValid always true.
 */
final class ExecutionTask implements Controller
{
	private Backend owner;
	
	ExecutionTask(Backend backend)
	{
		this.owner = backend;
	}
		
	@Override
	public final boolean isBusy()
	{
		return false;
	}
	
	@Override
	public final boolean isValid()
	{
		return true;
	}
	
	@Override
	public final void open() throws IOException
	{
		// Opens the local slave model before the new transaction is built.
		Backend.openSlave(owner, false);
		// The slave gets its device objects and slave id data first. auxChannel is replaced by a new
		// transaction, and trace, verbose and delay are applied before transport.execute uses it.
		owner.monitorChannel.setObjects(owner.config.getDeviceId().getObjects());
		owner.monitorChannel.setSlaveIdData(owner.config.getDeviceId().getBytes());
		CommandTransport transport = owner.typeSetting.getCurrentInterface();
		owner.auxChannel = 
			new ModbusTransaction(owner.monitorChannel, owner.monitorFormat, 
					owner.responseHandler,
					owner.typeSetting.isAlwaysRespond(),
					new LogForwarder(owner, owner.monitorChannel));
		owner.auxChannel.setName("");
		owner.auxChannel.setTrace((Boolean)owner.checkSetting.get());
		owner.auxChannel.setVerbose((Boolean)owner.retrySetting.get());
		owner.auxChannel.setDelay(
				(Integer)owner.config.getGeneralSettings()
				.getResponseDelayProperty().get());
		transport.start(
				owner.responseExecutor, owner.auxChannel, owner.frontend.getStatusBar());
	}
	
	@Override
	public final void close()
	{
		// Closes the transport, then clears the slave, auxChannel and the slave's packet format.
		owner.typeSetting.getCurrentInterface().close();
		Backend.clearSlave(owner, null);
		owner.auxChannel = null;
		Backend.clearMonitorFormat(owner, null);
	}
}
