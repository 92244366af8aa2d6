/*
 * Runs an operation as a Runnable, then posts either a close task or an error report back onto the
 * Swing event queue.
 */
package app.modbus;

import java.awt.EventQueue;

final class BackgroundTask implements Runnable {
	final Operation execute;

	BackgroundTask(Backend owner, Operation execute) {
		this.execute = execute;
	}

	@Override
	public final void run() {
		try {
			execute.execute();
			// This is reached only when execute() returns normally, and invokeLater keeps the
			// follow-up work on the event dispatch thread.
			EventQueue.invokeLater(
				new CloseTask(this));
		} catch (InterruptedException x) {
			/* Interrupted: finish quietly */
		} catch (Exception x) {
			EventQueue.invokeLater(
				new ReportErrorTask(this, x));
		}
	}
}
