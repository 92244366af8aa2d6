/*
 * Wraps one command run as an operation: execute performs the device exchange, then succeeded or
 * failed reports on the owning panel. In read-only mode succeeded compares expected and actual
 * outcomes and reports pass or fail; otherwise it shows the session's average response time.
 */
package app.modbus;

import java.io.IOException;

import app.ui.UiSupport;
import modbus.ModbusException;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;

/**
 * Runs a command and shows its outcome on the command panel.
 */
final class TestAction implements Operation
{
    /**
     * The panel is held so succeeded and failed can write results back into its table and fields.
     */
    private CommandState command;
    private RetryingExecutor session;
    private CommandDefinePanel owner;

    TestAction(final CommandDefinePanel owner,
               final CommandState command,
               final RetryingExecutor session)
    {
        this.owner = owner;
        this.command = command;
        this.session = session;
    }

    @Override
    public final void execute()
        throws IOException, InterruptedException, CsvSyntaxException
    {
	// Only performs the exchange; the command keeps its own response, which succeeded reads back.
	command.execute(session, owner.deviceInfo);
    }

    @Override
    public final void succeeded()
    {
        owner.commandTable.clear();
	ValueHolder response = command.getActual();
	owner.currentCommand.setResponse(response);
	if (owner.readOnly)
	{
            UiSupport.setActive(owner.expectActualButton, true);
	    ValueHolder outcome = command.getExpected();
	    ModbusException expectedException =
                (outcome == null) ? null : outcome.getException();
	    ModbusException actualException =
                (response == null) ? null : response.getException();
            // An outcome counts as changed only when there is a response: with no expected
            // exception, any actual exception counts, otherwise the expected exception's matches
            // decides.
            boolean changed =
                (response == null)
                ? false
                : (expectedException == null)
                ? (actualException != null)
                : !expectedException.matches(actualException);
	    // A response without an exception is shown as NO_ERROR; no response shows null.
	    final ModbusException exceptionToDisplay =
		(response == null)
                ? null
                : (actualException == null) ? ModbusException.NO_ERROR : actualException;
	    owner.actualOutcome.setResponse(exceptionToDisplay, changed);
	    // Pass or fail is reported only when both an expected and an actual outcome exist.
	    if ((response != null) && (outcome != null))
	    {
		if (outcome.matches(response))
		{
		    owner.commandTable.showMessage("Test passed");
		}
		else
		{
		    owner.commandTable.showError("Test failed");
		}
	    }
	}
	else
	{
            long responseTime = session.takeAverageMicros();
            String time = Backend.formatTime(responseTime);
            owner.commandTable.showMessage("OK - response time " + time);
	}
    }

    @Override
    public final void failed(final Exception exception)
    {
        owner.commandTable.showException(exception);
        if (exception instanceof IOException)
        {
            // Input/output failures stop the connection; other failures only show the exception.
            owner.connection.stop();
        }
    }
}
