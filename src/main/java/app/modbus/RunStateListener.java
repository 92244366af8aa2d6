package app.modbus;

import app.licence.ResultListener;

/**
 * Called with the result of the run permission check, then finishes startup.
 */
final class RunStateListener implements ResultListener
{
	private StartupTask task;

	RunStateListener(StartupTask task)
	{
		this.task = task;
	}

	@Override
	public final void onResult(boolean isAllowed)
	{
		// The permission result is stored before the display is reset and shown.
		this.task.owner.licensed = isAllowed;
		
		MainApplication.resetDisplay(this.task.owner);
		MainApplication.refreshLayout(this.task.owner);
		
		MainApplication.clearResults(this.task.owner);
		this.task.owner.frame.setVisible(true);
		
		// A failed argument check cancels startup; otherwise the existing proceed flag decides.
		if (!MainApplication.checkArguments(this.task.owner,
			this.task.args))
		{
			this.task.owner.proceed = false;
		}
		
		if (this.task.owner.proceed)
		{
			this.task.owner.startup.run();
		}
	}
}

// end RunStateListener
