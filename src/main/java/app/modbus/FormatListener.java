/*
 * Takes a parsed format string, turns it into a radix with RadixOption.parseRadix and stores it in
 * the shared CommandEditor. ResponseParser reads that radix when it builds "data" children.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class FormatListener implements ValueSink
{
    private CommandEditor context;

    FormatListener(CommandEditor context)
    {
        this.context = context;
    }

    @Override
    public final void accept(Object value) throws CsvSyntaxException
    {
        String format = (String)value;
        // If parseRadix throws CsvSyntaxException, the exception propagates and context.radix
        // keeps its old value.
        context.radix = RadixOption.parseRadix(format);
    }
}
