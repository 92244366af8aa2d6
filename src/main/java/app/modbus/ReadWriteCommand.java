/*
 * Collects the name, slaveid, address, data and result children of a command element into fields.
 * parseValue then checks that a name and data were given and passes a new
 * WriteMultipleCoilsCommand to the sink, including the expected error only when useExtended is
 * set.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import modbus.ModbusException;
import xmlconfig.BitStringParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

final class ReadWriteCommand extends ValueParser {
    ReadWriteCommand(ValueSink sink, boolean flag) {
        listener = sink;
        // Defaults apply when a child is absent: slave id 1, address 0 and no error. An empty name
        // and a null data array mark those two as still missing.
        name = "";
        slaveId = 1;
        address = 0;
        data = null;
        error = null;
        useExtended = flag;
    }

    @Override
    public final ValueParser childFor(String base) {
        if (base.equals("name")) {
            return new EnumValueParser(new NameSetter4(this));
        }
        if (base.equals("slaveid")) {
            // The parsers limit slave ids to 0 to 255 and addresses to 0 to 65535.
            return new IntegerValueParser(0, 255, new IntegerSetter2(this));
        }
        if (base.equals("address")) {
            return new IntegerValueParser(0, 65535, new IntValueSetter(this));
        }
        if (base.equals("data")) {
            return new BitStringParser(new ValueArraySetter(this));
        }
        if (base.equals("result")) {
            return new ExceptionElement(this);
        } else {
            return null;
        }
    }

    @Override
    public final void parseValue(String text) throws CsvSyntaxException {
        // The element may carry only child elements, so any direct text is rejected.
        if (!text.equals("")) {
            throw new CsvSyntaxException("Value not allowed");
        }
        if (name.equals("")) {
            throw new CsvSyntaxException("<name> missing");
        }
        if (data == null) {
            throw new CsvSyntaxException("<data> missing");
        }
        if (useExtended) {
            listener.accept(new WriteMultipleCoilsCommand(name, slaveId, address, data, error));
        } else {
            listener.accept(new WriteMultipleCoilsCommand(name, slaveId, address, data));
        }
    }

    private final ValueSink listener;
    private final boolean useExtended;
    String name;
    int slaveId;
    int address;
    Value[] data;
    ModbusException error;
}
