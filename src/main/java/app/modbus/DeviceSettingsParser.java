/*
 * Parses a device's address layout into a fresh AddressMap. Each of the four register kinds gets
 * an AddressRangeParser bound to the matching part of that map. The exception status, diagnostic,
 * byte swap and bit reverse children get integer or boolean parsers whose setters write back
 * through this object. parseValue then installs the finished map in RegisterSettings and fires a
 * change.
 */
package app.modbus;

import app.events.ChangeSupport;
import modbus.AddressMap;
import xmlconfig.BooleanValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;

final class DeviceSettingsParser extends ValueParser {
    AddressMap map;
    private RegisterSettings registerSettings;

    DeviceSettingsParser(RegisterSettings registerSettings) {
        this.map = new AddressMap();
        this.registerSettings = registerSettings;
    }

    @Override
    public final ValueParser childFor(String str) {
        if (str.equals("holding_register")) {
            return new AddressRangeParser(this, this.map.getHoldingRegisters());
        }
        if (str.equals("input_register")) {
            return new AddressRangeParser(this, this.map.getInputRegisters());
        }
        if (str.equals("coil")) {
            return new AddressRangeParser(this, this.map.getCoils());
        }
        if (str.equals("discrete_input")) {
            return new AddressRangeParser(this, this.map.getDiscreteInputs());
        }
        if (str.equals("exception_status")) {
            // Both integer children accept values from -1 up to Integer.MAX_VALUE, so -1 passes
            // the range check.
            return new IntegerValueParser(-1, Integer.MAX_VALUE, new ExceptionStatusSetter(this));
        } else if (str.equals("diagnostic")) {
            return new IntegerValueParser(-1, Integer.MAX_VALUE, new DiagnosticSetter(this));
        } else if (str.equals("byte_swap")) {
            return new BooleanValueParser(new ByteSwapSetter(this));
        } else {
            if (str.equals("bit_reverse")) {
                return new BooleanValueParser(new BitReverseSetter(this));
            }
            return null;
        }
    }

    @Override
    public final void parseValue(String str) {
        // The whole map replaces the previous settings before any listener is told about the
        // change.
        this.registerSettings.settings = this.map;
        ChangeSupport listeners = this.registerSettings.listeners;
        listeners.fireChange(this, false);
    }
}
