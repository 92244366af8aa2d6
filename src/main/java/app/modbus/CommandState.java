/*
 * Describes a command that can write itself as an XML element, reports its name, description and
 * expected and actual values, and runs against a retrying executor with device settings.
 */
package app.modbus;

import java.io.IOException;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ElementWriter;

public interface CommandState extends ElementWriter {

    public String getCommandName();

    public String getDescription();

    public ValueHolder getExpected();

    public ValueHolder getActual();

    public void execute(RetryingExecutor rtxMaster, DeviceSettings context)
            throws IOException, InterruptedException, CsvSyntaxException;
}
