package app.modbus;

/**
 * Reports an exception to the owning task's operation when run.
 */
final class ReportErrorTask implements Runnable {
	
	private Exception error;
	private BackgroundTask owner;
	
	ReportErrorTask(BackgroundTask owner, Exception error) {
		this.owner = owner;
		this.error = error;
	}
	
	@Override
	public final void run() {
		owner.execute.failed(error);
	}
}
