/*
 * Models one device register identified by its address: its display settings (radix, unit, offset,
 * scale), a writable flag and a typed Value held in a DoubleProperty. Each setter fires a change
 * event only when its field actually differs, and the value holder reports to a ListenerForwarder
 * built on this register. Equality, hashing, ordering and toString use the address alone. A
 * register is written out as one CSV line or as XML elements, and parse rebuilds one from CSV
 * header and cell pairs.
 */
package app.modbus;

import java.io.BufferedWriter;
import java.io.IOException;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import uk.co.norrotec.util.Csv;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.DoubleProperty;
import uk.co.norrotec.util.Property;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.ElementWriter;
import xmlconfig.XmlWriter;

public final class Register implements ElementWriter, Comparable, Property {
    /**
     * The address is the identity for equals, hashCode, compareTo and toString. parse starts it at
     * -1 to detect a missing address column.
     */
    int address;
    String name;
    /**
     * Radix 10 formats and parses with offset and scale applied. Radix 0 uses the same range path
     * with the flag false, and any other radix uses plain base conversion.
     */
    int radix;
    String unit;
    double offset;
    double scale;
    boolean writable;

    /**
     * The register's type is the type of the value held here, so no separate type field exists.
     */
    final DoubleProperty valueHolder;
    final ChangeSupport changeNotifier;

    public Register(int address) {
        this.address = address;
        changeNotifier = new ChangeSupport();
        name = "";
        radix = 10;
        offset = 0;
        scale = 1;
        unit = "";
        writable = false;
        valueHolder = new DoubleProperty();
        setType(Unit.int16);
        valueHolder.addListener(new ListenerForwarder(this));
    }

    public final Unit getType() {
        return ((Value) valueHolder.get()).getType();
    }

    public final void setType(Unit type) {
        // Asking for the current type changes nothing and fires no event.
        if (type == getType())
            return;
        // Float and single-bit types are forced to radix 10 before the value is converted.
        if (type.isFloat() || type == Unit.int1)
            setRadix(10);
        // Converts the current value to the new type. If the conversion throws
        // IllegalArgumentException, the type's default value is stored instead, so a type change
        // never fails.
        try {
            valueHolder.set(type.convert((Value) valueHolder.get()));
        } catch (IllegalArgumentException e) {
            valueHolder.set(type.defaultValue);
        }
        changeNotifier.fireChange(this, false);
    }

    final void setTypeByName(String name) throws CsvSyntaxException {
        // "discrete" and "disc/coil" are aliases for int1. Any other name must match a Unit
        // constant, or a CsvSyntaxException quoting the name is thrown.
        if (name.equals("discrete") || name.equals("disc/coil")) {
            setType(uk.co.norrotec.util.Unit.int1);
        } else {
            try {
                setType(Unit.valueOf(name));
            } catch (IllegalArgumentException e) {
                throw new CsvSyntaxException("Unrecognized type: '" + name + "'");
            }
        }
    }

    public final int getRadix() {
        return radix;
    }

    public final double getOffset() {
        return offset;
    }

    public final double getScale() {
        return scale;
    }

    public final void setOffset(double offset) {
        if (offset != this.offset) {
            this.offset = offset;
            changeNotifier.fireChange(this, false);
        }
    }

    public final void setScale(double scale) {
        if (scale != this.scale) {
            this.scale = scale;
            changeNotifier.fireChange(this, false);
        }
    }

    public final synchronized void setRadix(int radix) {
        if (radix != this.radix) {
            this.radix = radix;
            changeNotifier.fireChange(this, false);
        }
    }

    public final synchronized void setName(String name) {
        if (!name.equals(this.name)) {
            this.name = name;
            changeNotifier.fireChange(this, false);
        }
    }

    public final synchronized void setUnit(String unit) {
        if (!unit.equals(this.unit)) {
            this.unit = unit;
            changeNotifier.fireChange(this, false);
        }
    }

    /**
     * Applies every setting at once and fires at most one change event, and only when some setting
     * differed. The value is stored unconditionally through its holder.
     */
    public final synchronized void update(String name, Value value, String unit, int radix, double offset, double scale,
            boolean writable) {
        boolean changed = false;
        if (!name.equals(this.name)) {
            this.name = name;
            changed = true;
        }
        if (!unit.equals(this.unit)) {
            this.unit = unit;
            changed = true;
        }
        if (radix != this.radix) {
            this.radix = radix;
            changed = true;
        }
        if (offset != this.offset) {
            this.offset = offset;
            changed = true;
        }
        if (scale != this.scale) {
            this.scale = scale;
            changed = true;
        }
        if (writable != this.writable) {
            this.writable = writable;
            changed = true;
        }
        valueHolder.set(value);
        if (changed)
            changeNotifier.fireChange(this, false);
    }

    public final String getName() {
        return name;
    }

    public final String getUnit() {
        return unit;
    }

    public final synchronized void setWritable(boolean writable) {
        if (writable != this.writable) {
            this.writable = writable;
            changeNotifier.fireChange(this, false);
        }
    }

    @Override
    public final Value get() {
        return (Value) valueHolder.get();
    }

    public final String getFormattedValue() {
        // Radix 10 or 0 use formatRange with offset and scale. Any other radix, for example 16,
        // calls formatRadix, which is not given offset or scale.
        if (radix == 10 || radix == 0)
            return ((Value) valueHolder.get()).formatRange(offset, scale, radix == 10);
        return ((Value) valueHolder.get()).formatRadix(radix);
    }

    public final int getAddress() {
        return address;
    }

    public final boolean isWritable() {
        return writable;
    }

    public final synchronized void setValue(Value value) {
        valueHolder.set(value);
    }

    public final synchronized void setDoubleValue(double value) {
        // Conversion goes through the current type, so the register's type stays the same.
        valueHolder.set(((Value) valueHolder.get()).getType().fromDouble(value));
    }

    public final synchronized void setLongValue(long value) {
        valueHolder.set(((Value) valueHolder.get()).getType().fromLong(value));
    }

    public final synchronized void setStringValue(String value) throws CsvSyntaxException {
        // An empty string is rejected before parsing. Parsing then follows the same radix rule as
        // getFormattedValue.
        if (value.equals(""))
            throw new CsvSyntaxException("Value missing");
        if (radix == 10 || radix == 0)
            valueHolder.set(getType().parse(value, offset, scale, radix == 10));
        else
            valueHolder.set(getType().parse(value, radix));
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Register) {
            if (((Register) object).address == address)
                return true;
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return address;
    }

    @Override
    public final String toString() {
        return Integer.toString(address);
    }

    /**
     * Columns are written in a fixed order: address, name, type, value, unit, radix, offset,
     * scale, writable. The value is always written in base 10, which matches the base parse reads
     * it in.
     */
    public final void save(BufferedWriter writer) throws IOException {
        String[] values = {
                Integer.toString(address),
                name,
                getType().toString(),
                ((Value) valueHolder.get()).formatRadix(10),
                unit,
                RadixOption.formatRadix(radix),
                Double.toString(offset),
                Double.toString(scale),
                Boolean.toString(writable)
        };
        String s = Csv.toCsvLine(values);
        writer.write(s);
        writer.newLine();
    }

    public static Register parse(String[] args, String[] values) throws CsvSyntaxException {
        // Starting at address -1 lets a row without an address column be caught after the loop.
        Register register = new Register(-1);
        String value = null;
        // Header names are paired with cells up to the shorter array. Header matching ignores
        // case, and blank cells and unknown headers are skipped.
        for (int i = 0; i < args.length && i < values.length; ++i) {
            String arg = args[i];
            String val = values[i];
            if (val.equals(""))
                continue;
            try {
                if (arg.equalsIgnoreCase("name")) {
                    register.name = val;
                } else if (arg.equalsIgnoreCase("unit")) {
                    // Interning makes equal unit strings share one instance.
                    register.unit = val.intern();
                } else if (arg.equalsIgnoreCase("address")) {
                    register.address = Integer.parseInt(val);
                } else if (arg.equalsIgnoreCase("type")) {
                    register.setTypeByName(val);
                } else if (arg.equalsIgnoreCase("radix")) {
                    register.setRadix(RadixOption.parseRadix(val));
                } else if (arg.equalsIgnoreCase("offset")) {
                    register.offset = Double.parseDouble(val);
                } else if (arg.equalsIgnoreCase("scale")) {
                    register.scale = Double.parseDouble(val);
                } else if (arg.equalsIgnoreCase("value")) {
                    // The value text is held back until after the loop, when the type is known, so
                    // column order does not affect how it is parsed.
                    value = (val);
                } else if (arg.equalsIgnoreCase("write") || arg.equalsIgnoreCase("rw")) {
                    register.writable = Boolean.parseBoolean(val);
                }
            } catch (NumberFormatException e) {
                throw new CsvSyntaxException(arg + ": Number required");
            } catch (CsvSyntaxException e) {
                throw new CsvSyntaxException(e.getHelpId(), arg + ": " + e.getMessage());
            }
        }
        if (register.address < 0)
            throw new CsvSyntaxException("Address missing");
        Unit type = register.getType();
        // Radix is forced to 10 again because a radix column read after the type column could have
        // overridden the reset done in setType.
        if (type.isFloat() || type == Unit.int1)
            register.setRadix(10);
        if (value != null)
            try {
                register.valueHolder.set(register.getType().parse(value, 10));
            } catch (CsvSyntaxException e) {
                throw new CsvSyntaxException(e.getHelpId(), "Value '" + value + "': " + e.getMessage());
            }
        return register;
    }

    @Override
    public final void writeContent(XmlWriter writer) throws IOException {
        writer.writeLong("address", address);
        writer.writeTextElement("name", name);
        writer.writeTextElement("unit", unit);
        writer.writeTextElement("type", getType().toString());
        writer.writeTextElement("radix", RadixOption.formatRadix(radix));
        writer.writeDouble("offset", offset);
        writer.writeDouble("scale", scale);
        // Unlike save, the XML form writes the value in the register's own radix.
        writer.writeTextElement("value", ((Value) valueHolder.get()).formatRadix(radix));
        writer.writeBoolean("writable", writable);
    }

    @Override
    public final void addListener(ChangeListener listener) {
        changeNotifier.addChangeListener(listener);
    }

    public final void removeListener(ChangeListener listener) {
        changeNotifier.removeChangeListener(listener);
    }

    @Override
    public final int compareTo(Object object) {
        // Orders registers by ascending address, consistent with equals.
        Register r = (Register) object;
        if (address < r.address)
            return -1;
        if (address > r.address)
            return 1;
        return 0;
    }

    @Override
    public final void set(Object object) {
        // The argument must be a Value, or the cast throws.
        setValue((Value) object);
    }
}
