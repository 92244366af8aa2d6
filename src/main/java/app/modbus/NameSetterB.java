/*
 * Stores a parsed name on the ReadRequestBuilder. An empty string is rejected with a
 * CsvSyntaxException, so the name field is only ever set to a non-empty value here.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class NameSetterB implements ValueSink {
    private ReadRequestBuilder owner;

    NameSetterB(ReadRequestBuilder builder) {
        owner = builder;
    }

    @Override
    public final void accept(Object value) throws CsvSyntaxException {
        String s = (String)value;
        if (s.equals("")) {
            throw new CsvSyntaxException("Name missing");
        } else {
            owner.name = s;
            return;
        }
    }
}
