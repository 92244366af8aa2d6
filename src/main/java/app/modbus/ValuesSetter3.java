/*
 * Accepts a parsed value array for a ResponseParser and stores it in the parser's context only
 * when it holds 1 to 255 entries. An empty or larger array raises a CsvSyntaxException instead.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class ValuesSetter3 implements ValueSink {
    private ResponseParser owner;

    ValuesSetter3(ResponseParser owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) throws CsvSyntaxException {
        Value[] values = (Value[]) value;
        if (values.length == 0) {
            throw new CsvSyntaxException("Values missing");
        } else if (values.length > 255) {
            throw new CsvSyntaxException("Too many values (> 255)");
        } else {
            this.owner.context.values = values;
        }
    }
}
