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
	public final void close() throws IOException
	{
		// Marks the backend disconnected before the new transaction is built.
		Backend.setConnected(owner, false);
		// The device address is written before the count. auxChannel is replaced by a new
		// transaction, and trace, verbose and delay are applied before transport.execute uses it.
		owner.monitorChannel.write(owner.config.getDeviceId().getAddress());
		owner.monitorChannel.write(owner.config.getDeviceId().getCount());
		CommandTransport transport = owner.typeSetting.getTransport();
		owner.auxChannel = 
			new ModbusTransaction(owner.monitorChannel, owner.monitorFormat, 
					owner.responseHandler,
					owner.typeSetting.getFormat(),
					new LogForwarder(owner, owner.monitorChannel));
		owner.auxChannel.setName("");
		owner.auxChannel.setTrace((Boolean)owner.checkSetting.get());
		owner.auxChannel.setVerbose((Boolean)owner.retrySetting.get());
		owner.auxChannel.setDelay(
				(Integer)owner.config.getGeneralSettings()
				.getResponseDelayProperty().get());
		transport.execute(
				owner.responseExecutor, owner.auxChannel, owner.frontend.get());
	}
	
	@Override
	public final void refresh()
	{
		// Closes the transport, then clears current, auxChannel and the exception handler.
		owner.typeSetting.getTransport().close();
		Backend.setCurrent(owner, null);
		owner.auxChannel = null;
		Backend.setExceptionHandler(owner, null);
	}
}
