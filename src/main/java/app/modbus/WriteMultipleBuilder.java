package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import modbus.ModbusException;
import xmlconfig.BitListValueParser;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/** Write multiple registers builder context in XML parse.
 */
final class WriteMultipleBuilder extends ValueParser {

    private final ValueSink listener;

    private final boolean withResult;

    String name;
    int slaveId;
    int readAddress;
    int readCount;
    int writeAddress;
    Value[] writeData;
    Unit dataType;
    int radix;
    boolean compareValues;
    Value[] readData;
    ModbusException result;

    /** Create write multiple registers builder in XML parse.
     *
     * @param listener object to hold write multiple registers block.
     * @param withResult true if result embedded in XML.
     */
    WriteMultipleBuilder (ValueSink listener, boolean withResult) {

        this.listener = listener;
        this.withResult = withResult;

        // An empty name and null write data mark "not yet set"; parseValue rejects either.
        name = "";
        slaveId = 1;
        dataType = Unit.int16;
        radix = 10;
        compareValues = true;
        readAddress = 0;
        readCount = 1;
        writeAddress = 0;
        writeData = null;
        readData = null;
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
            return new EnumValueParser (new NameSetter (this));
        } else if (fieldName.equals ("slaveid")) {
            return new IntegerValueParser (1, 255, new SlaveIdSetter (this));
        } else if (fieldName.equals ("readaddress")) {
            // This setter stores the read address; writeaddress uses a separate setter.
            return new IntegerValueParser (0, 65535, new AddressSetter (this));
        } else if (fieldName.equals ("readcount")) {
            return new IntegerValueParser (1, 255, new CountSetter (this));
        } else if (fieldName.equals ("writeaddress")) {
            return new IntegerValueParser (
                0,
                65535,
                new IntegerFieldSetter (this));
        } else if (fieldName.equals ("type")) {
            return new EnumValueParser (new DataTypeSetter (this));
        } else if (fieldName.equals ("radix")) {
            return new EnumValueParser (new RadixSetter (this));
        } else if (fieldName.equals ("xwritedata")) {
            // Type and radix are read when the child parser is created, so they must appear before
            // write data to affect it.
            return new BitListValueParser (
                dataType,
                16,
                false,
                new ValuesSetter (this));
        } else if (fieldName.equals ("writedata")) {
            return new BitListValueParser (
                dataType,
                radix,
                false,
                new ValuesSetter2 (this));
        } else if (fieldName.equals ("comparevalues")) {
            return new BooleanValueParser (new FlagListener2 (this));
        } else if (fieldName.equals ("result")) {
            return new DataDefinitionNode (this);
        } else {
            return null;
        }

    }

    /** Parse value for command.
     *
     * @param value value for command.
     *
     * @throws CsvSyntaxException if a value is given, the name or
     * write data is missing, or the read data length does not
     * match the read count.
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

        if (writeData == null) {
            throw new CsvSyntaxException ("<writedata> missing");
        }

        if (withResult) {
            // Read data is replaced by zeroed values of readCount length when absent, when a
            // result is recorded, or when comparing values is off.
            if ((readData == null)
            || (result != null)
            || ! compareValues) {
                readData = dataType.createArray (readCount);
            } else if (readData.length != readCount) {
                throw new CsvSyntaxException (
                    "Inconsistent read count and data length");
            }

            CommandState cmd = new ReadWriteMultipleCommand (
                name,
                slaveId,
                readAddress,
                readCount,
                writeAddress,
                writeData,
                dataType,
                radix,
                result,
                readData);

            listener.accept (cmd);
        } else {

            CommandState cmd = new ReadWriteMultipleCommand (
                name,
                slaveId,
                readAddress,
                readCount,
                writeAddress,
                writeData,
                dataType,
                radix);

            listener.accept (cmd);
        }

    }
}
