/*
 * Runs a list of commands against the device as an operation and reports the outcome on the
 * command panel. execute issues each command in order, highlighting it, reading its actual
 * response and pausing for the configured request delay. In test mode it counts mismatches with
 * the expected responses; otherwise it stops at the first exception response. succeeded or failed
 * then clear the highlight, show a summary or the error, and release the toggle button. A null
 * button marks an automatic run, which cannot be stopped early.
 */
package app.modbus;

import java.io.IOException;
import javax.swing.Action;
import javax.swing.JToggleButton;
import modbus.ModbusException;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;

final class TestRunTask implements Operation
{
	private CommandPanel runner;
	private CommandState[] commands;
	private JToggleButton button;
	private RetryingExecutor executor;
	
	TestRunTask(CommandPanel runner, CommandState[] commands,
		JToggleButton button, RetryingExecutor executor)
	{
		this.runner = runner;
		this.commands = commands;
		this.button = button;
		this.executor = executor;
	}

	@Override
	public final void execute() throws IOException, InterruptedException,
		CsvSyntaxException
	{
		ValueHolder expectedResponse;
		ValueHolder actualResponse;
		ModbusException exception;
		int delay;
		
		// Progress is reset to 0 before the first command is issued.
		CommandPanel.setProgress(this.runner, 0);
		
		for (int cmdIdx = 0; cmdIdx < this.commands.length; ++cmdIdx)
		{
			// terminate if stopped
			if (this.button != null && !this.button.isSelected())
				break;
			
			CommandState command = this.commands[cmdIdx];
			
			// highlight command being executed
			this.runner.commandModel.getHighlight().set(command);
			
			// issue command to remote application
			command.execute(this.executor, this.runner.device);
			
			// fetch actual response
			actualResponse = command.getActual();
			
			if (this.runner.testMode)
			{
				expectedResponse = command.getExpected();
				
				// A command with no expected response never counts as a failure.
				if (expectedResponse != null && !expectedResponse.matches(actualResponse))	
					this.runner.failureCount++;
			}
			else
			{
				// stop with error if failed
				if ((exception = actualResponse.getException()) != null)
				{
					this.runner.messagePanel.showException(exception);
					break;
				}
			}
			
			// pause if required
			delay = ((Integer) this.runner.device.getGeneralSettings().getRequestDelayProperty().get()).intValue();
			
			// The delay is read again for each command, so a changed setting applies between
			// commands. Zero skips sleeping, and an interrupt during the sleep ends execute with
			// InterruptedException.
			if (delay != 0)
				Thread.sleep(delay);
		}
	}
	
	@Override
	public final void succeeded()
	{
		// remove highlight, and show the results
		this.runner.commandModel.clearHighlight();
		this.runner.commandModel.fireStateChanged();
		
		if (this.runner.testMode)
		{
			// A null button marks an automatic run. With zero failures it exits the JVM with
			// status 0; otherwise it falls through to the summary.
			if (this.button == null && this.runner.failureCount == 0)
			{
				// automatic test terminates successfully
				System.exit(0);
			}
			
			// The summary text depends on the count: 0 gives "All tests passed", 1 gives "1 test
			// failed", and 3 gives "3 tests failed".
			if (this.commands.length > 1)
			{
				this.runner.messagePanel.showMessage(
					this.runner.failureCount == 0 ? "All tests passed" :
					this.runner.failureCount == 1 ? "1 test failed" :
					this.runner.failureCount + " tests failed",
					new Action[0]);
			}
			else
			{
				this.runner.messagePanel.clear();
			}
		}
		else
		{
			if (this.commands.length > 1)
			{
				this.runner.messagePanel.showMessage("Commands sent", new Action[0]);
			}
			else
			{
				// For a single command, the message shows the executor's average response time as
				// formatted by Backend.formatTime.
				long elapsedTime = this.executor.takeAverageMicros();
				this.runner.messagePanel.showMessage("OK - response time " +
					Backend.formatTime(elapsedTime), new Action[0]);
			}
		}
		
		// clear the test flag
		if (this.button != null)
			this.button.setSelected(false);
	}

	@Override
	public final void failed(Exception e)
	{
		this.runner.commandModel.clearHighlight();
		this.runner.commandModel.fireStateChanged();
		this.runner.messagePanel.showException(e);
		
		// An IOException also stops the connection; other failures leave it open.
		if (e instanceof IOException)
			this.runner.connection.stop();
		
		if (this.button != null)
			this.button.setSelected(false);
	}
}

// end TestRunTask
