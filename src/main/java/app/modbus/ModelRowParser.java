/*
 * Parses one model row from nested values. An "id" child (0 to 255), a "name" child and a "value"
 * child each get their own parser. The row's own text must be empty. If a row index has been set,
 * the row's value and default are stored in the owner's table.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;

/**
 * Simulator model row parser
 */
final class ModelRowParser extends ValueParser
{
    private ObjectNode owner;
    /**
     * Starts at -1, so unless a row index is assigned before parseValue runs, nothing is written
     * to the table.
     */
    int rowIndex = -1;
    String name = "";
    String value = "";


    ModelRowParser (final ObjectNode owner)
    {
        this.owner = owner;
    }


    @Override
    public final ValueParser childFor (final String name)
    {
        if (name.equals ("id"))
            return new IntegerValueParser (0,
                                           255,
                                           16,
                                           new IntegerFieldSetter2 (this));
        if (name.equals ("name"))
            return new EnumValueParser (new StringFieldSetterA (this));
        if (name.equals ("value"))
            return new EnumValueParser (new StringFieldSetterB (this));
        // Any other child name returns null.
        return null;
    }


    @Override
    public final void parseValue (final String value)
        throws CsvSyntaxException
    {
        // The parameter shadows the value field. The emptiness check uses the parameter, and the
        // table write uses this.value.
        if (!value.equals (""))
            throw new CsvSyntaxException ("Value not allowed");
        if (rowIndex >= 0)
        {
            owner.table.setValue (rowIndex, this.value);
            owner.table.setDefault (rowIndex, name);
        }
    }
}
