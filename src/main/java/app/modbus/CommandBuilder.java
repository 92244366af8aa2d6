package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.BitListValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/**
 * A command builder builds a Modbus command from XML.
 * 
 */
final class CommandBuilder extends ValueParser {

    private final ValueSink sink;
    private final boolean includeValues;

    String name;
    int slaveId;
    int address;
    Unit type;
    int radix;
    Value[] values;
    ModbusException result;

    /**
     * CommandBuilder constructor.
     * 
     * @param sink
     *            a <code>ValueSink</code> for receiving the finished command
     * @param includeValues
     *            if false then do not include the result in the command
     */
    CommandBuilder(ValueSink sink, boolean includeValues) {
        this.sink = sink;
        this.includeValues = includeValues;

        // Defaults used when the XML omits an element: slave ID 1, address 0, int16 and radix 10.
        name = "";
        slaveId = 1;
        address = 0;
        type = Unit.int16;
        radix = 10;
        values = null;
        result = null;
    }

    @Override
    public final ValueParser childFor(String qName) {
        if (qName.equals("name")) {
            return new EnumValueParser(new NameListener(this));
        } else if (qName.equals("slaveid")) {
            // The slave ID accepts 0 to 255 here, a wider range than the panel's 1 to 255.
            return new IntegerValueParser(0, 255, new SlaveIdListener(this));
        } else if (qName.equals("address")) {
            return new IntegerValueParser(0, 65535,
                new StartAddressListener(this));
        } else if (qName.equals("type")) {
            return new EnumValueParser(new DataTypeListener2(this));
        } else if (qName.equals("radix")) {
            return new EnumValueParser(new RadixSetter3(this));
        } else if (qName.equals("xdata")) {
            // These parsers take the type and radix current at creation, so type and radix
            // elements must come before data elements to take effect.
            return new BitListValueParser(type, 16, false,
                new XDataSetter(this));
        } else if (qName.equals("data")) {
            return new BitListValueParser(
                type, radix, false, new DataSetter2(this));
        } else if (qName.equals("result")) {
            return new ResultNode(this);
        } else {
            return null;
        }
    }

    @Override
    public final void parseValue(String value) throws CsvSyntaxException {
        WriteMultipleRegistersCommand c;

        // Runs when the element ends. The element may hold no text of its own, and both name and
        // data are required.
        if (!value.equals("")) {
            throw new CsvSyntaxException("Value not allowed");
        }
        if (name.equals("")) {
            throw new CsvSyntaxException("<name> missing");
        }
        if (values == null) {
            throw new CsvSyntaxException("<data> missing");
        }

        // When includeValues is false, the result is left out of the command.
        if (includeValues) {
            c = new WriteMultipleRegistersCommand(name, slaveId, address, type,
                radix, values, result);
        } else {
            c = new WriteMultipleRegistersCommand(name, slaveId, address, type,
                radix, values);
        }
        sink.accept(c);
    }
}
