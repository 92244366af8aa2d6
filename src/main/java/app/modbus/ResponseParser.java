/*
 * Chooses the parser for each child of a response element. "xdata" and "data" value lists are both
 * parsed with the context's data type: "xdata" always in base 16 and "data" in the context's
 * radix. "exception" is parsed through ExceptionOutcome, and any other name returns null.
 */
package app.modbus;

import xmlconfig.BitListValueParser;
import xmlconfig.ValueParser;

final class ResponseParser extends ValueParser
{
    final CommandEditor context;

    ResponseParser(CommandEditor context)
    {
        this.context = context;
    }

    @Override
    public final ValueParser childFor(String name)
    {
        if (name.equals("xdata"))
        {
            return (new BitListValueParser(
                context.dataType, 16, true,
                new ValuesHandler(this)));
        }
        else if (name.equals("data"))
        {
            // context.radix is read at this point, so the format must already be stored by
            // FormatListener when the "data" child starts.
            return (new BitListValueParser(
                context.dataType, context.radix, true,
                new ValuesSetter3(this)));
        }
        else if (name.equals("exception"))
        {
            return (ExceptionOutcome.createParser(new TraceValueHandler(this)));
        }
        return (null);
    }
}
