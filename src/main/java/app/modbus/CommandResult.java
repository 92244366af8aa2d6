/*
 * Holds the outcome of one command: an array of register values plus an optional ModbusException.
 * matches compares two results loosely, through the exception's own matches and
 * ValueUtil.equalValues, while equals uses exception equals and Arrays.equals.
 */
package app.modbus;

import java.util.Arrays;

import modbus.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueUtil;

public final class CommandResult implements ValueHolder {
    CommandResult(RawDataCommand cmd, Value[] registerValues, ModbusException exception) {
        error = exception;
        registers = registerValues;
    }

    @Override
    public final ModbusException getException() {
        return error;
    }
    
    public final Value[] getRegisters() {
        return registers;
    }

    @Override
    public final boolean matches(ValueHolder other) {
        // The cast is unchecked, so passing a holder of another type throws ClassCastException.
        // When the other result has an error, only whether that error matches this one decides the
        // outcome.
        CommandResult cr = (CommandResult)other;
        if (cr.error != null) {
            return cr.error.matches(error);
        } else if (error != null) {
            return false;
        } else {
            return ValueUtil.equalValues(cr.registers, registers);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (other.getClass() != getClass()) {
            return false;
        }
        CommandResult cr = (CommandResult)other;
        if (cr.error != null) {
            return cr.error.equals(error);
        } else if (error != null) {
            return false;
        } else {
            return Arrays.equals(cr.registers, registers);
        }
    }
    
    @Override
    public final int hashCode() {
        // A constant hash agrees with equals for any pair of results, since equal results
        // trivially share it.
        return 0;
    }

    final Value[] registers;
    final ModbusException error;
}
