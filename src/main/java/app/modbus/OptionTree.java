/*
 * Parses the element that holds session options. It accepts no text of its own and hands each
 * child element, by name, to a typed value parser bound to a setter object built around this tree.
 * Some names are recognised only when the matching owner field is non-null. Settings a session
 * lacks are therefore handled like unknown elements, for which childFor returns null.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;

/**
 * Parser for the child elements holding the options.
 */
final class OptionTree extends ValueParser
{
    final SessionSettings owner;

    @Override
    public ValueParser childFor (String name)
    {
        // mode, poll, singlevalue, continuepolling, responsedelay and passdelay are each gated on
        // the owner field being present; every other name is always recognised.
        if ((owner.mode != null) && name.equals ("mode"))
        {
            return new EnumValueParser (new ModeSetter (this));
        }
        if (name.equals ("slaveid"))
        {
            // Each integer option gets its own allowed range: slave ID 0 to 255, retries 0 to 100,
            // maxpdu 20 to 65534, and every delay or timeout from 0 up to Integer.MAX_VALUE.
            return new IntegerValueParser (0, 255, new OptionSlaveIdSetter (this));
        }
        if (name.equals ("tracing"))
        {
            return new BooleanValueParser (new TracingSetter (this));
        }
        if (name.equals ("rawtracing"))
        {
            return new BooleanValueParser (new RawTracingSetter (this));
        }
        if (name.equals ("logging"))
        {
            return new BooleanValueParser (new EnableFlagSetter (this));
        }
        if (name.equals ("logreads"))
        {
            return new BooleanValueParser (new LogReadsSetter (this));
        }
        if (name.equals ("logwrites"))
        {
            return new BooleanValueParser (new FlagSetter2 (this));
        }
        if ((owner.poll != null) && name.equals ("poll"))
        {
            return new BooleanValueParser (new PollSetter (this));
        }
        if ((owner.singleValue != null) && name.equals ("singlevalue"))
        {
            return new BooleanValueParser (new SingleValueSetter (this));
        }
        if ((owner.continuePolling != null) && name.equals ("continuepolling"))
        {
            return new BooleanValueParser (new BooleanSinkJ (this));
        }
        if (name.equals ("requestdelay"))
        {
            return new IntegerValueParser (0, Integer.MAX_VALUE, new IntegerSinkK (this));
        }
        if ((owner.responseDelay != null) && name.equals ("responsedelay"))
        {
            return new IntegerValueParser (0, Integer.MAX_VALUE, new IntegerSinkL (this));
        }
        if ((owner.passDelay != null) && name.equals ("passdelay"))
        {
            return new IntegerValueParser (0, Integer.MAX_VALUE, new IntegerSinkM (this));
        }
        if (name.equals ("retries"))
        {
            return new IntegerValueParser (0, 100, new IntegerSinkN (this));
        }
        if (name.equals ("replytimeout"))
        {
            return new IntegerValueParser (0, Integer.MAX_VALUE, new IntegerSinkO (this));
        }
        if (name.equals ("maxpdu"))
        {
            return new IntegerValueParser (20, 65534, new IntegerSinkP (this));
        }
        if (name.equals ("enforcecountlimits"))
        {
            return new BooleanValueParser (new FlagSetter22 (this));
        }
        if (name.equals ("strictchecking"))
        {
            return new BooleanValueParser (new StrictCheckingSetter (this));
        }
        if (name.equals ("allowlongmessages"))
        {
            return new BooleanValueParser (new BooleanSetter3 (this));
        }
        if (name.equals ("usebrowser"))
        {
            return new BooleanValueParser (new UseBrowserSetter (this));
        }
        // Unknown names, and gated names whose owner field is null, get null, and the caller
        // decides how that is handled.
        return null;
    }

    @Override
    public void parseValue (String s) throws CsvSyntaxException
    {
        // The element may hold only child elements, so any text inside it, such as a bare 5,
        // raises "Value not allowed".
        if (! s.equals (""))
        {
            throw new CsvSyntaxException ("Value not allowed");
        }
    }

    OptionTree (SessionSettings o)
    {
        owner = o;
    }

}
