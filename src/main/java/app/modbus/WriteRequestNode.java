/*
 * Collects the child elements of a write-single-coil request into package fields, then builds a
 * WriteSingleCoilCommand for the sink when the element's own text is parsed. Each child parser
 * writes one field through a setter object. Fields keep their constructor defaults (slave 1,
 * address 0, value false, no error) until a child sets them. The withError flag picks which
 * command constructor is used.
 */
package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

final class WriteRequestNode extends ValueParser {
    private final ValueSink sink;
    private final boolean withError;
    String name;
    int slaveId;
    int address;
    boolean value;
    ModbusException error;

    WriteRequestNode(ValueSink sink, boolean withError) {
        this.sink = sink;
        this.withError = withError;
        name = "";
        slaveId = 1;
        address = 0;
        value = false;
        error = null;
    }

    @Override
    public final ValueParser childFor(String name) {
        if (name.equals("name")) {
            return new EnumValueParser(new LabelHandler(this));
        }

        if (name.equals("slaveid")) {
            // Slave ids here may be 0 through 255, while the diagnostics request parser starts at
            // 1.
            return new IntegerValueParser(0, 255, new IntSetter4(this));
        }

        if (name.equals("address")) {
            // The coil address covers the full 0 to 65535 range.
            return new IntegerValueParser(0, 65535, new IntSetter3(this));
        }

        if (name.equals("value")) {
            return new BooleanValueParser(new BooleanValueListener(this));
        }

        if (name.equals("result")) {
            return new ExceptionNode(this);
        }

        return null;
    }

    @Override
    public final void parseValue(String value) throws CsvSyntaxException {
        // The request element must carry no text of its own.
        if (!value.equals("")) {
            throw new CsvSyntaxException("Value not allowed");
        }

        // A name is required; every other field has a default.
        if (this.name.equals("")) {
            throw new CsvSyntaxException("<name> missing");
        }

        if (this.withError) {
            // This form passes the stored error so the command can check the result against it.
            WriteSingleCoilCommand _item = new WriteSingleCoilCommand(this.name,
                    this.slaveId, this.address, this.value, this.error);
            sink.accept(_item);
        } else {
            // Without the error flag, any error parsed from a result child is not passed on.
            WriteSingleCoilCommand _item = new WriteSingleCoilCommand(this.name,
                    this.slaveId, this.address, this.value);
            sink.accept(_item);
        }
    }
}
