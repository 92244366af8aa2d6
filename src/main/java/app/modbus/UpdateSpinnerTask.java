package app.modbus;

final class UpdateSpinnerTask implements Runnable
{
	private BackgroundDispatchC source;
	
	UpdateSpinnerTask(BackgroundDispatchC source)
	{
		this.source = source;
	}
	
	@Override
	public final void run()
	{
		// The update is skipped when no counter is present.
		if (source.owner.counter != null)
			source.owner.counter.setCount((Integer)source.callback.get());
	}
}
