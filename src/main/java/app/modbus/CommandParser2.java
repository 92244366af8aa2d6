/*
 * Collects the child values of a Read Holding Registers command element into fields, then builds a
 * ReadHoldingRegistersCommand and passes it to the sink. childFor gives each known child a value
 * parser whose setter writes one field of this parser. The constructor sets defaults for any child
 * that is absent. parseValue has to run after the children have been read, because it builds the
 * command from whatever the fields hold by then. It rejects non-empty body text and a missing
 * name.
 */
package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/**
 * A parser for a Modbus Read Holding Registers command element
 */
final class CommandParser2 extends ValueParser {

    private final ValueSink sink;
    /**
     * When true, the built command also carries the result exception and the compare values.
     */
    private final boolean includeValues;
    String name;
    int slaveId;
    int address;
    int count;
    Unit type;
    int radix;
    boolean compareValuesFlag;
    Value[] compareValues;
    ModbusException exception;

    CommandParser2(ValueSink sink,
            boolean includeValues) {
        this.sink = sink;
        this.includeValues = includeValues;
        // Defaults for absent children are slave 1, address 0, count 1, 16-bit integers, decimal
        // radix and compare values on, with no values and no exception yet.
        name = "";
        slaveId = 1;
        address = 0x0000;
        count = 1;
        type = Unit.int16;
        radix = 10;
        compareValuesFlag = true;
        compareValues = null;
        exception = null;
    }

    @Override
    public ValueParser childFor(String name) {
        if (name.equals("name")) {
            return new EnumValueParser(new NameSetter7(this));
        }
        if (name.equals("slaveid")) {
            return new IntegerValueParser(
                    1, 255, new CommandSlaveIdSetter(this));
        }
        if (name.equals("address")) {
            return new IntegerValueParser(
                    0, 65535, new CommandAddressSetter(this));
        }
        if (name.equals("count")) {
            // Count here is limited to 1..255.
            return new IntegerValueParser(
                    1, 255, new CommandCountSetter(this));
        }
        if (name.equals("type")) {
            return new EnumValueParser(new CommandTypeSetter(this));
        }
        if (name.equals("radix")) {
            return new EnumValueParser(new CommandRadixSetter(this));
        }
        if (name.equals("comparevalues")) {
            return new BooleanValueParser(new FlagSetter3(this));
        }
        // The result child is parsed by its own node, which is given this parser so it can fill in
        // the result fields.
        if (name.equals("result")) {
            return new ResponseNode2(this);
        }
        // Unknown child names yield null.
        return null;
    }

    @Override
    public void parseValue(String line) throws CsvSyntaxException {
        // Only an empty body is accepted, because the command's data comes from child elements.
        if (!line.equals("")) {
            throw new CsvSyntaxException("Value not allowed");
        }
        // An empty name here means no name child set it.
        if (name.equals("")) {
            throw new CsvSyntaxException("<name> missing");
        }
        if (includeValues) {
            // Compare values are rebuilt from the type and count when none were read, when a
            // result error was read, or when compareValuesFlag is off. For example, a count of 4
            // gives 4 fresh values.
            if (compareValues == null
                    || exception != null
                    || !compareValuesFlag) {
                compareValues = type.createArray(count);
            }
            ReadHoldingRegistersCommand command = new ReadHoldingRegistersCommand(name, slaveId, address, count, type, radix, exception, compareValues);
            sink.accept(command);
        } else {
            // Without values, only the command settings are passed on.
            ReadHoldingRegistersCommand command = new ReadHoldingRegistersCommand(name, slaveId, address, count, type, radix);
            sink.accept(command);
        }
    }
}
