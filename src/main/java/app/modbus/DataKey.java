/*
 * Holds one command response as two values plus an optional Modbus exception. It offers two
 * comparisons: a loose matches, which compares values by equivalence, and a strict equals. Both
 * comparisons check the exception before the values.
 */
package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.Value;

/**
 * Contains the details of a command response: two values and an
 * optional exception.
 *
 */
public final class DataKey implements ValueHolder {
    
    final Value first;
    final Value second;
    final ModbusException exception;
    
    DataKey(CommEventCounterCommand command,
        Value first, Value second,
        ModbusException exception) {
        this.first = first;
        this.second = second;
        this.exception = exception;
    }

    @Override
    public final ModbusException getException() {
        return exception;
    }
    
    public final Value getFirst() {
        return first;
    }
    public final Value getSecond() {
        return second;
    }
    
    @Override
    public final boolean matches(ValueHolder response) {
        DataKey k = (DataKey) response;
        
        // If the other response carries an exception, that exception's own match against this
        // key's exception decides the result, and the values are ignored.
        if (k.exception != null) {
            return k.exception.matches(exception);
        }
        // The other response has no exception, so a key that expects one cannot match it.
        if (exception != null) {
            return false;
        }
        // Values are compared with isEquivalentTo rather than equals, so matches can accept pairs
        // that equals rejects.
        if (!first.isEquivalentTo(k.first)) {
            return false;
        }
        if (!second.isEquivalentTo(k.second)) {
            return false;
        }
        return true;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (obj.getClass() != this.getClass()) return false;
        
        DataKey k = (DataKey) obj;
        // Uses the same order as matches, but applies equals to both the exception and the values.
        if (k.exception != null) {
            return k.exception.equals(exception);
        }
        if (exception != null) {
            return false;
        }
        if (!k.first.equals(first)) {
            return false;
        }
        if (!k.second.equals(second)) {
            return false;
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // A constant keeps hashCode consistent with equals whichever fields decide equality, but
        // it puts every key in the same hash bucket.
        return 0;
    }
}
