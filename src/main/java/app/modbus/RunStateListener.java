/*
 * Continues startup when a ResultListener reports back, storing the outcome in the owner's
 * connected flag and then building and showing the application.
 */
package app.modbus;

import app.licence.ResultListener;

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
		this.task.owner.connectedFlag = isAllowed;
		
		// Model, backend and GUI are created in this order, and the frame is shown before any
		// configuration file is loaded.
		MainFrame.createModel(this.task.owner);
		MainFrame.createBackend(this.task.owner);
		
		MainFrame.createGui(this.task.owner);
		this.task.owner.frame.setVisible(true);
		
		// A failed argument check cancels startup; otherwise the autoStart flag decides.
		if (!MainFrame.runLoadConfigFiles(this.task.owner,
			this.task.args))
		{
			this.task.owner.autoStart = false;
		}
		
		// validateRegisters runs only if autoStart was already set and the file loading succeeded.
		if (this.task.owner.autoStart)
		{
			this.task.owner.validateRegisters();
		}
	}
}

// end RunStateListener
