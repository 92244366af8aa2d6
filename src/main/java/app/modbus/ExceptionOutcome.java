/*
 * Wraps an optional ModbusException as a value holder that can be compared, matched, written as
 * XML and parsed back through ResponseParser2. No exception is represented by the shared
 * NO_EXCEPTION instance, which is what of(null) returns.
 */
package app.modbus;

import java.io.IOException;

import modbus.ModbusException;
import xmlconfig.ElementWriter;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;
import xmlconfig.XmlWriter;

public final class ExceptionOutcome implements ValueHolder, ElementWriter {
    public static ExceptionOutcome NO_EXCEPTION = new ExceptionOutcome(null);
    private final ModbusException exception;

    private ExceptionOutcome(ModbusException ex) {
        this.exception = ex;
    }

    public static ExceptionOutcome of(ModbusException ex) {
        if (ex == null)
            return NO_EXCEPTION;
        else
            return new ExceptionOutcome(ex);
    }

    @Override
    public ModbusException getException() {
        return exception;
    }

    /**
     * The argument acts as the pattern. A null pattern matches only a null exception; otherwise
     * ModbusException.matches decides. An argument of another ValueHolder type fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean matches(ValueHolder key) {
        ExceptionOutcome otherKey = (ExceptionOutcome) key;
        if (otherKey.exception == null)
            return exception == null;
        else
            return otherKey.exception.matches(exception);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (o.getClass() != getClass())
            return false;
        ExceptionOutcome e = (ExceptionOutcome) o;
        if (e.exception == null)
            return exception == null;
        else
            return e.exception.equals(exception);
    }

    /**
     * Returns 0 when there is no exception, which agrees with equals treating any two outcomes
     * without exceptions as equal.
     */
    @Override
    public int hashCode() {
        return exception == null ? 0 : exception.hashCode();
    }


    @Override
    public final void writeContent(XmlWriter out) throws IOException {
        writeException(out, exception);
    }

    /**
     * Writes nothing for null, so NO_EXCEPTION has an empty body. Otherwise it writes one
     * exception element holding the exception code and the is_response flag.
     */
    public static void writeException(XmlWriter out, ModbusException x)
            throws IOException {
        if (x == null)
            return;
        out.startElement("exception");
        out.writeLong("error", x.getExceptionCode());
        out.writeBoolean("is_response", x.isFromResponse());
        out.endElement("exception");
    }

    public static ValueParser createParser(ValueSink sink) {
        return new ResponseParser2(sink);
    }


}
