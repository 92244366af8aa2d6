package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import modbus.ModbusException;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/** Compare values builder context in XML parse.
 */
final class CompareValuesBuilder extends ValueParser {

    private final ValueSink sink;
    private final boolean allowEmpty;

    String name;
    int slaveId;
    int radix;
    boolean hasCompare;
    Value compareValues;
    ModbusException result;

    /** Create compare values builder context in XML parse.
     *
     * @param sink object holding compare values block.
     * @param allowEmpty true if result embedded in XML.
     */
    CompareValuesBuilder (ValueSink sink, boolean allowEmpty) {

        this.sink = sink;
        this.allowEmpty = allowEmpty;

        // An empty name marks "not yet set"; parseValue rejects the command unless a name element
        // arrived.
        name = "";
        slaveId = 1;
        radix = 10;
        // Compare values are on by default, so an absent element keeps comparison enabled.
        hasCompare = true;
        compareValues = Unit.int16.defaultValue;
        result = null;

    }

    /** Get field parser from field name.
     *
     * @param fieldName name of field.
     *
     * @return appropriate child parser.
     */
    @Override
    public final ValueParser childFor (String fieldName) {

        // Returning null for an unknown field name leaves the caller to decide how to treat that
        // element.
        if (fieldName.equals ("name")) {
            return new EnumValueParser (new NameSetter6 (this));
        } else if (fieldName.equals ("slaveid")) {
            // Slave IDs are limited to 1..255 here.
            return new IntegerValueParser (1, 255, new IntegerValueSetter (this));
        } else if (fieldName.equals ("radix")) {
            return new EnumValueParser (new SettingRadixSetter (this));
        } else if (fieldName.equals ("comparevalues")) {
            return new BooleanValueParser (new SettingBooleanSetter (this));
        } else if (fieldName.equals ("result")) {
            return new SettingFieldResolver (this);
        } else {
            return null;
        }

    }

    /** Parse value for command.
     *
     * @param value value for command.
     *
     * @throws CsvSyntaxException if a value is given or
     * the name is missing.
     */
    @Override
    public final void parseValue (String value)
    throws CsvSyntaxException {

        // The element itself carries no text; all data comes from child elements.
        if (! value.equals ("")) {
            throw new CsvSyntaxException ("Value not allowed");
        }

        if (name.equals ("")) {
            throw new CsvSyntaxException ("<name> missing");
        }

        // With an embedded result, the command is built with the parsed result and compare values;
        // otherwise only name, slave and radix are used.
        if (allowEmpty) {
            // When a result is recorded or comparison is off, any parsed compare values are
            // replaced by the int16 default.
            if ((result != null) || ! hasCompare) {
                compareValues = Unit.int16.defaultValue;
            }
            CommandState cmd =
                new ReadExceptionStatusCommand (
                    name,
                    slaveId,
                    radix,
                    result,
                    compareValues);

            sink.accept (cmd);
        } else {
            CommandState cmd = new ReadExceptionStatusCommand (
                name,
                slaveId,
                radix);

            sink.accept (cmd);
        }

    }

}
