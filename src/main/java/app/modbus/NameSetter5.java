/*
 * Receives a parsed name and stores it on the target command element, rejecting an empty string
 * with a CSV syntax error before anything is stored.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class NameSetter5 implements ValueSink
{
    private NamedCommandElement target;

    NameSetter5(final NamedCommandElement target)
    {
        this.target = target;
    }

    @Override
    public final void accept(final Object val) throws CsvSyntaxException
    {
	String value = (String)val;
        if (value.equals(""))
        {
            throw new CsvSyntaxException("Name missing");
        }
	target.name = value;
    }
}
