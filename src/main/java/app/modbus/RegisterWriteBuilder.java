package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import modbus.ModbusException;
import xmlconfig.BitValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/** Register write builder context in XML parse.
 */
final class RegisterWriteBuilder extends ValueParser {

    private final ValueSink listener;
    private final boolean withResult;

    String name;
    int slaveId;
    int address;
    Unit dataType;
    int radix;
    Value value;
    ModbusException result;

    /** Create register write builder context in XML parse.
     *
     * @param listener object to hold write register block.
     * @param withResult true if result embedded in XML.
     */
    RegisterWriteBuilder (ValueSink listener, boolean withResult) {

        this.listener = listener;
        this.withResult = withResult;

        // An empty name marks "not yet set"; parseValue rejects it.
        name = "";
        slaveId = 1;
        address = 0;
        dataType = Unit.int16;
        radix = 10;
        // Null marks a missing value element, which parseValue rejects.
        value = null;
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

        if (fieldName.equals ("name")) {
            return new EnumValueParser (new NameSetter22 (this));
        } else if (fieldName.equals ("slaveid")) {
            // Here slave ID 0 is accepted, unlike the 1..255 range in the other builders.
            return new IntegerValueParser (0, 255, new SlaveIdSetter3 (this));
        } else if (fieldName.equals ("address")) {
            return new IntegerValueParser (
                0,
                65535,
                new AddressSetter3 (this));
        } else if (fieldName.equals ("type")) {
            return new EnumValueParser (new TypeSetter (this));
        } else if (fieldName.equals ("radix")) {
            return new EnumValueParser (new ParameterSetter (this));
        } else if (fieldName.equals ("xvalue")) {
            // The data type and radix are read when the child parser is created, so type and radix
            // elements must come before value elements to take effect.
            return new BitValueParser (
                dataType,
                16,
                false,
                new ValueSetter2 (this));
        } else if (fieldName.equals ("value")) {
            return new BitValueParser (
                dataType,
                radix,
                false,
                new ValueSetter (this));
        } else if (fieldName.equals ("result")) {
            return new ExceptionParser (this);
        } else {
            return null;
        }

    }

    /** Parse value for command.
     *
     * @param value value for command.
     *
     * @throws CsvSyntaxException if a value is given or
     * the name or value element is missing.
     */
    @Override
    public final void parseValue (String value)
    throws CsvSyntaxException {

        if (! value.equals ("")) {
            throw new CsvSyntaxException ("Value not allowed");
        }

        if (name.equals ("")) {
            throw new CsvSyntaxException ("<name> missing");
        }

        // Uses this.value because the parameter named value hides the field.
        if (this.value == null) {
            throw new CsvSyntaxException ("<value> missing");
        }

        // With an embedded result the command also carries the recorded result.
        if (withResult) {
            CommandState cmd = new WriteHoldingRegisterCommand (
                name,
                slaveId,
                address,
                dataType,
                radix,
                this.value,
                result);

            listener.accept (cmd);
        } else {
            CommandState cmd = new WriteHoldingRegisterCommand (
                name,
                slaveId,
                address,
                dataType,
                radix,
                this.value);

            listener.accept (cmd);
        }

    }

}
