package app.modbus;

import java.io.IOException;
import javax.swing.Action;
import javax.swing.JToggleButton;
import modbus.ModbusException;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;

/**
 * Background task that sends each command in order, and either counts mismatches or stops at the
 * first error.
 */
final class TestRunTask implements BackgroundTask
{
	private TestPanel runner;
	private CommandState[] commands;
	private JToggleButton button;
	private RetryingExecutor executor;
	
	/**
	 * When button is null the run is automatic; a selected button means the run is still going.
	 */
	TestRunTask(TestPanel runner, CommandState[] commands,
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
		ResponseBase expectedResponse;
		ResponseBase actualResponse;
		ModbusException exception;
		int delay;
		
		TestPanel.setProgress(this.runner, 0);
		
		for (int cmdIdx = 0; cmdIdx < this.commands.length; ++cmdIdx)
		{
			// terminate if stopped
			if (this.button != null && !this.button.isSelected())
				break;
			
			CommandState command = this.commands[cmdIdx];
			
			// highlight command being executed
			this.runner.commands.getHighlight().set(command);
			
			// issue command to remote application
			command.send(this.executor, this.runner.settings);
			
			// fetch actual response
			actualResponse = command.getActualResponse();
			
			// In test mode failures are only counted and the run goes on; otherwise the first
			// exception ends the run.
			if (this.runner.testMode)
			{
				expectedResponse = command.getExpectedResponse();
				
				if (!expectedResponse.matches(actualResponse))	
					this.runner.failureCount++;
			}
			else
			{
				// stop with error if failed
				if ((exception = actualResponse.getException()) != null)
				{
					this.runner.statusBar.showException(exception);
					break;
				}
			}
			
			// pause if required
			delay = ((Integer) this.runner.settings.getGeneralSettings().getRequestDelay().getValue()).intValue();
			
			if (delay != 0)
				Thread.sleep(delay);
		}
	}
	
	@Override
	public final void succeeded()
	{
		// remove highlight
		this.runner.commands.clearHighlight();
		
		if (this.runner.testMode)
		{
			// An automatic run with no failures exits the process with status 0; any failure keeps
			// the app open.
			if (this.button == null && this.runner.failureCount == 0)
			{
				// automatic test terminates successfully
				System.exit(0);
			}
			
			// A single command clears the status bar instead of showing a pass count.
			if (this.commands.length > 1)
			{
				this.runner.statusBar.showMessage(
					this.runner.failureCount == 0 ? "All tests passed" :
					this.runner.failureCount == 1 ? "1 test failed" :
					this.runner.failureCount + " tests failed",
					new Action[0]);
			}
			else
			{
				this.runner.statusBar.clear();
			}
		}
		else
		{
			if (this.commands.length > 1)
			{
				this.runner.statusBar.showMessage("Commands sent", new Action[0]);
			}
			else
			{
				// For one command the response time of the last exchange is shown.
				long elapsedTime = this.executor.getResponseTime();
				this.runner.statusBar.showMessage("OK - response time " +
					Responder.formatTime(elapsedTime), new Action[0]);
			}
		}
		
		// clear the test flag
		if (this.button != null)
			this.button.setSelected(false);
	}

	@Override
	public final void failed(Exception e)
	{
		this.runner.statusBar.showError(e);
		
		// On an I/O error the connection is closed.
		if (e instanceof IOException)
			this.runner.connection.close();
		
		if (this.button != null)
			this.button.setSelected(false);
	}
}

// end TestRunTask
