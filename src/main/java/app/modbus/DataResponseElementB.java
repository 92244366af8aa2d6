/*
 * Parses the result element of a ReadRequestBuilder. Data goes through a BitStringParser to
 * RegisterValuesListener, an exception goes through ExceptionOutcome's parser to ErrorListener2,
 * and any other tag returns null.
 */
package app.modbus;

import xmlconfig.BitStringParser;
import xmlconfig.ValueParser;

final class DataResponseElementB extends ValueParser {
    DataResponseElementB(ReadRequestBuilder builder) {
        owner = builder;
    }

    @Override
    public final ValueParser childFor(String name) {
        if (name.equals("data")) {
            return new BitStringParser(new RegisterValuesListener(this));
        } else if (name.equals("exception")) {
            return ExceptionOutcome.createParser(new ErrorListener2(this));
        } else {
            return null;
        }
    }

    final ReadRequestBuilder owner;
}
