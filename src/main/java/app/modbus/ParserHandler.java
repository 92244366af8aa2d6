/*
 * Parses an element that has three boolean children and no text of its own into a BigValueFlags
 * stored on an OptionsHolder. childFor gives each known child name a BooleanValueParser wired to a
 * setter that receives this handler; any other name gets null. parseValue accepts only empty text.
 * It then builds BigValueFlags from bigEndian, packed and signed as they stand, and fires a change
 * on the holder's listeners.
 */
package app.modbus;

import modbus.BigValueFlags;
import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.BooleanValueParser;
import xmlconfig.ValueParser;

final class ParserHandler extends ValueParser
{
    private OptionsHolder holder;
    /**
     * All three flags start false, so any flag no child set stays false in the built options.
     */
    boolean bigEndian = false;
    boolean packed = false;
    boolean signed = false;
    
    ParserHandler(OptionsHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public final ValueParser childFor(String name)
    {
        if (name.equals("littleendian"))
            return (new BooleanValueParser(new BigValuesFlagSetter(this)));
        if (name.equals("wordregisters"))
            return (new BooleanValueParser(new BigValuesCountFlagSetter(this)));
        if (name.equals("wordcount"))
            return (new BooleanValueParser(new FlagSetter(this)));
        return (null);
    }

    @Override
    public final void parseValue(String text) throws CsvSyntaxException
    {
        if (text.equals(""))
        {
            holder.options = new BigValueFlags(bigEndian, packed, signed);
            holder.listeners.fireChange(this, false);
        }
        else
            throw (new CsvSyntaxException("Value not allowed"));
    }
}
