package app.modbus;

/**
 * Shows an exception on the owner's message panel when run.
 */
final class ReportErrorTask implements Runnable {
	
	private Exception error;
	private ReportingPanel owner;
	
	ReportErrorTask(ReportingPanel owner, Exception error) {
		this.owner = owner;
		this.error = error;
	}
	
	@Override
	public final void run() {
		owner.messages.showException(error);
	}
}
