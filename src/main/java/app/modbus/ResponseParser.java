package app.modbus;

import xmlconfig.BitListValueParser;
import xmlconfig.ValueParser;

final class ResponseParser extends ValueParser
{
    final ParseContext context;

    ResponseParser(ParseContext context)
    {
        this.context = context;
    }

    @Override
    public final ValueParser childFor(String name)
    {
        if (name.equals("xdata"))
        {
            // xdata is always read as 16-bit values; data uses the format from the context.
            return (new BitListValueParser(
                context.sink, 16, true,
                new XdataSetter(this)));
        }
        else if (name.equals("data"))
        {
            return (new BitListValueParser(
                context.sink, context.format, true,
                new DataSetter(this)));
        }
        else if (name.equals("exception"))
        {
            return (ElementFactory.create(new ExceptionSetter(this)));
        }
        // Unknown child names give null.
        return (null);
    }
}
