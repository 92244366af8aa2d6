/*
 * Stores a parsed string as the values builder's name; an empty string raises CsvSyntaxException,
 * and null throws NullPointerException at the check.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class NameSetter6 implements ValueSink
    {
    private CompareValuesBuilder target;

    NameSetter6 (CompareValuesBuilder target)
        {
        this.target = target;
        }

    @Override
    public final void accept (Object value) throws CsvSyntaxException
        {
        String name;

        name = (String)value;
        if (name.equals (""))
            {
            throw (new CsvSyntaxException ("Name missing"));
            }
        target.name = name;
        }
    }
