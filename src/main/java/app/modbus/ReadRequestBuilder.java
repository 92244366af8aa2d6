/*
 * Collects the children of a read-request element into fields, starting from defaults. Each known
 * child tag gets a range-checked parser whose setter writes back here; the result child is handled
 * by a nested response element. When the element's own text is parsed, a ReadDiscreteInputs
 * request is built and passed to the sink.
 */
package app.modbus;

import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;
import modbus.ModbusException;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

/**
 * Builder for a read request.
 */
final class ReadRequestBuilder extends ValueParser {

    private final ValueSink sink;
    /**
     * Chooses between the request form that carries a result and expected registers, and the plain
     * form with only name, slave, address and count.
     */
    private final boolean compare;

    String name;
    int slaveId;
    int address;
    int count;

    boolean compareValues;
    Value[] registers;
    ModbusException result;

    ReadRequestBuilder(ValueSink sink, boolean compare) {
        this.sink = sink;
	this.compare = compare;

        // These defaults apply to any child tag that is absent. The empty name is the one default
        // that parseValue rejects.
        name = "";
        slaveId = 1;
        address = 0;
        count = 1;
        compareValues = true;
        registers = null;
        result = null;
    }

    @Override
    public final ValueParser childFor(String tag) {
        if (tag.equals("name")) {
            return new EnumValueParser(new NameSetterB(this));
        } else if (tag.equals("slaveid")) {
            return new IntegerValueParser(1, 255, new IntSetterE(this));
        } else if (tag.equals("address")) {
            return new IntegerValueParser(0, 0xFFFF, new IntSetterD(this));
        } else if (tag.equals("count")) {
            // Count is limited to 1 to 2040 items per request.
            return new IntegerValueParser(1, 2040, new IntSetterC(this));
        } else if (tag.equals("comparevalues")) {
            return new BooleanValueParser(new BooleanSetterB(this));
        } else if (tag.equals("result")) {
            return new DataResponseElementB(this);
        } else {
            return null;
        }
    }

    /**
     * Receives the element's direct text, which must be empty. A missing name is reported before
     * any request is built.
     */
    @Override
    public final void parseValue(String value) throws CsvSyntaxException {
        if (!value.equals("")) {
            throw new CsvSyntaxException("Value not allowed");
        } else if (name.equals("")) {
            throw new CsvSyntaxException("<name> missing");
        }

        if (compare) {
            // A fresh int1 array sized from count replaces the parsed registers in three cases:
            // none were parsed, an exception result was parsed, or comparison is off. For example,
            // count 8 with comparevalues false gives a new array for 8 values.
            if (registers == null || result != null || !compareValues) {
                registers = Unit.int1.createArray(count);
            }
            ReadDiscreteInputs request = new ReadDiscreteInputs(name, slaveId, address, count, result, registers);
            sink.accept(request);
        } else {
            ReadDiscreteInputs request = new ReadDiscreteInputs(name, slaveId, address, count);
            sink.accept(request);
        }

    }

}
