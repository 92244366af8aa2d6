package app.modbus;

import xmlconfig.ValueSink;

final class FlagListener implements ValueSink
{
    private ParseContext context;

    FlagListener(ParseContext context)
    {
        this.context = context;
    }

    @Override
    public final void accept(Object value)
    {
        // Stores the parsed boolean flag in the parse context.
        context.flag = (Boolean)value;
    }
}
