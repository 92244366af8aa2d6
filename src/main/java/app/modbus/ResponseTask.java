/*
 * Runs a command state against a retrying executor and the owner's command store, then updates the
 * CommandEditorPanel with the outcome. execute does the work, and succeeded or failed report its
 * result on the panel's editor.
 */
package app.modbus;

import java.io.IOException;

import javax.swing.Action;

import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;

/**
 * succeeded and failed both call showCommand before they report anything.
 */
final class ResponseTask implements Operation
{
	private RetryingExecutor executor;
	private CommandState exec;
	private CommandEditorPanel owner;

	ResponseTask(CommandEditorPanel owner,
				 CommandState exec,
				 RetryingExecutor executor)
	{
		this.owner = owner;
		this.exec = exec;
		this.executor = executor;
	}

	@Override
	public void execute() throws InterruptedException,
								 IOException,
								 CsvSyntaxException
	{
		exec.execute(executor, owner.commandStore);
	}

	@Override
	public void succeeded()
	{
		owner.showCommand(exec);

		if (!owner.testMode) {
			// The average response time, in microseconds, is read and shown only outside test
			// mode; in test mode no OK message appears.
			long time = executor.takeAverageMicros();
			owner.editor.showMessage("OK - response time " +
								 Backend.formatTime(time), new Action[0]);
		}
	}

	@Override
	public void failed(Exception e)
	{
		owner.showCommand(exec);
		owner.editor.showException(e);

		// Only an I/O failure stops the connection; other failures, such as a syntax error, leave
		// it running.
		if (e instanceof IOException)
			owner.connection.stop();
	}
}
