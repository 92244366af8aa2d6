package app.modbus;

import java.io.IOException;

import javax.swing.Action;

import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;

/**
 * succeeded and failed both call commandDone before they report anything.
 */
final class ResponseTask implements Operation
{
	private RetryingExecutor executor;
	private ExecutableNode exec;
	private CommandEditorPanel owner;

	ResponseTask(CommandEditorPanel owner,
				 ExecutableNode exec,
				 RetryingExecutor executor)
	{
		this.owner = owner;
		this.exec = exec;
		this.executor = executor;
	}

	@Override
	public void perform() throws InterruptedException,
								 IOException,
								 CsvSyntaxException
	{
		exec.execute(executor, owner.commandStore);
	}

	@Override
	public void succeeded()
	{
		owner.commandDone(exec);

		// The response time is shown only outside test mode.
		if (!owner.testMode) {
			long time = executor.getResponseTime();
			owner.editor.showMessage("OK - response time " +
								 Backend.formatTime(time), new Action[0]);
		}
	}

	@Override
	public void failed(Exception e)
	{
		owner.commandDone(exec);
		owner.editor.showFailure(e);

		// An I/O failure drops the connection; other failures leave it open.
		if (e instanceof IOException)
			owner.connection.disconnect();
	}
}
