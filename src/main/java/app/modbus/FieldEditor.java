/*
 * Parses one register field element into a Register. Each recognised child element name gets a
 * typed value parser built around this editor; unknown names get null. When the element's own text
 * arrives, parseValue checks that an address was given and forces radix 10 for float and int1
 * types. It then converts any stored value text using the register's final type and radix before
 * passing the register to the callback.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

import xmlconfig.BooleanValueParser;
import xmlconfig.DoubleValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/**
 * Parser for a field definition element of a configuration file.
 * The completed definition is sent to the specified callback.
 */
final class FieldEditor extends ValueParser {
	private ValueSink callback;
	Register register;
	String valueText;

	/**
	 * Create a field definition parser
	 * 
	 * @param callback
	 *            The callback
	 */
	FieldEditor(ValueSink callback) {
		this.callback = callback;
		// Address -1 marks the address as not yet set, so parseValue rejects the element unless an
		// address child replaced it.
		register = new Register(-1);
		valueText = null;
	}

	@Override
	public ValueParser childFor(String name) {
		ValueParser p;

		if (name.equals("name"))
			p = new EnumValueParser(new StringValueBinder(this));
		else if (name.equals("unit"))
			p = new EnumValueParser(new StringBinder(this));
		else if (name.equals("address"))
			p = new IntegerValueParser(new AddressBinder(this));
		else if (name.equals("type"))
			p = new EnumValueParser(new TypeHandler(this));
		else if (name.equals("radix"))
			p = new EnumValueParser(new RegisterRadixHandler(this));
		else if (name.equals("offset"))
			p = new DoubleValueParser(new DoubleSetter2(this));
		else if (name.equals("scale"))
			p = new DoubleValueParser(new DoubleSetter(this));
		else if (name.equals("value"))
			p = new EnumValueParser(new NonEmptyStringSetter(this));
		else if (name.equals("writable"))
			p = new BooleanValueParser(new BooleanValueBinder(this));
		else
			p = null;

		return p;
	}

	@Override
	public void parseValue(String text) throws CsvSyntaxException {
		// The element itself may hold only child elements, so any text is an error.
		if (!text.equals(""))
			throw new CsvSyntaxException("Value not allowed");
		if (register.address < 0)
			throw new CsvSyntaxException("Address missing");
		Unit unit = register.getType();
		if (unit.isFloat() || unit == Unit.int1)
			register.setRadix(10);
		// Value text is parsed here, not when it is read, so it uses the final type and radix
		// whatever order the child elements came in.
		if (valueText != null) {
			try {
				Value value = register.getType().parse(valueText, register.radix);
				register.valueHolder.set(value);
			} catch (CsvSyntaxException e) {
				// Keeps the help id and prefixes the offending text, e.g. Value 'abc': followed by
				// the original message.
				throw new CsvSyntaxException(e.getHelpId(), "Value '"
						+ valueText + "': " + e.getMessage());
			}
		}
		callback.accept(register);
	}
}
