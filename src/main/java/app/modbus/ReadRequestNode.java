/*
 * Collects the child elements of a diagnostics request into package fields, then builds a
 * DiagnosticsCommand and hands it to the sink when the element's own text is parsed. Each child
 * parser writes one field back through a small setter object. The command is built from whatever
 * the fields hold when parseValue runs, so any field no child has set keeps its constructor
 * default.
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

final class ReadRequestNode extends ValueParser {
    private final ValueSink sink;
    private final boolean withException;
    String name;
    int slaveId;
    int subfunction;
    int radix;
    int sendData;
    boolean compareValuesFlag;
    Value compareValue;
    ModbusException exception;

    ReadRequestNode(ValueSink sink, boolean withException) {
        this.sink = sink;
        this.withException = withException;
        // The empty name marks "not yet given"; parseValue rejects the request if it is still
        // empty.
        name = "";
        slaveId = 1;
        subfunction = 1;
        radix = 10;
        sendData = 0;
        compareValuesFlag = true;
        // The default compare value is the int16 default; parseValue may replace it with the empty
        // value.
        compareValue = Unit.int16.defaultValue;
        exception = null;
    }

    @Override
    public final ValueParser childFor(String name) {
        if (name.equals("name")) {
            return new EnumValueParser(new NameHandler(this));
        }

        if (name.equals("slaveid")) {
            // Slave ids are limited to 1 through 255.
            return new IntegerValueParser(1, 255, new IntSetter2(this));
        }

        if (name.equals("subfunction")) {
            // Subfunction codes are limited to 0 through 20.
            return new IntegerValueParser(0, 20, new SubFunctionHandler(this));
        }

        if (name.equals("radix")) {
            return new EnumValueParser(new RadixHandler(this));
        }

        if (name.equals("senddata")) {
            // The radix is read when the senddata parser is created, so a radix element that comes
            // after senddata does not affect how senddata was read.
            return new IntegerValueParser(0, 65535, this.radix, new IntSetter22(this));
        }

        if (name.equals("comparevalues")) {
            return new BooleanValueParser(new BooleanSetter4(this));
        }

        if (name.equals("result")) {
            return new ReceiveDataNode2(this);
        }

        return null;
    }

    @Override
    public final void parseValue(String value) throws CsvSyntaxException {
        // The request element itself must carry no text; only its children give values.
        if (!value.equals("")) {
            throw new CsvSyntaxException("Value not allowed");
        }

        // A name is required even though every other field has a default.
        if (name.equals("")) {
            throw new CsvSyntaxException("<name> missing");
        }

        if (withException) {
            // With an exception or compareValuesFlag off, there is no value to compare, so
            // emptyValue is used.
            if (exception != null || !this.compareValuesFlag) {
                this.compareValue = Unit.int16.emptyValue;
            }

            // This form passes the exception and compare value, so result checking can use them.
            DiagnosticsCommand _item = new DiagnosticsCommand(this.name, this.slaveId, this.subfunction, this.radix, this.sendData, this.exception, this.compareValue);
            sink.accept(_item);
        } else {
            // Without the exception flag, the five-argument constructor is used and the exception
            // and compare value are dropped.
            DiagnosticsCommand _item = new DiagnosticsCommand(this.name, this.slaveId, this.subfunction, this.radix, this.sendData);
            sink.accept(_item);
        }
    }
}
