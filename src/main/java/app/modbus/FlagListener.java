package app.modbus;

import xmlconfig.ValueSink;

final class FlagListener implements ValueSink
{
    private CommandEditor context;

    FlagListener(CommandEditor context)
    {
        this.context = context;
    }

    @Override
    public final void accept(Object value)
    {
        // Stores the parsed comparevalues flag in the parse context.
        context.compareValues = (Boolean)value;
    }
}
