/*
 * Gathers name, slave id, function code, send data, compare flag and an optional result from child
 * elements, then builds a CustomCommand and hands it to the sink. Lenient mode also passes the
 * recorded exception and expected values; strict mode passes only name, slave id, function and
 * data.
 */
package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.BitListValueParser;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

final class WriteCommandElement extends ValueParser
{
	private final ValueSink handler;
	private final boolean lenient;
	/**
	 * Package-visible so the child setters fill them; defaults are an empty name, slave id 1,
	 * function 0, no send data and comparison on.
	 */
	String name;
	int slaveId;
	int function;
	Value[] data;
	boolean compareValues;
	Value[] values;
	ModbusException result;
	
	WriteCommandElement(ValueSink handler, boolean lenient)
	{
		this.handler = handler;
		this.lenient = lenient;
		name = "";
		slaveId = 1;
		function = 0;
		data = null;
		compareValues = true;
		values = null;
		result = null;
	}
	
	@Override
	public final ValueParser childFor(String name)
	{
		// Slave id must be 1..255 and function 0..255; senddata goes through a BitListValueParser
		// with Unit.int8, and any other child name returns null.
		if (name.equals("name"))
			return new EnumValueParser(new NameSetter3(this));
		else if (name.equals("slaveid"))
			return new IntegerValueParser(1, 255, new IntSetterA(this));
		else if (name.equals("function"))
			return new IntegerValueParser(0, 255, new IntSetterB(this));
		else if (name.equals("senddata"))
			return new BitListValueParser(
				Unit.int8, 16, true, new RegisterArraySetter(this));
		else if (name.equals("comparevalues"))
			return new BooleanValueParser(new BooleanSetter2(this));
		else if (name.equals("result"))
			return new ReceiveDataElement(this);
		else
			return null;
	}

	@Override
	public void parseValue(String value) throws CsvSyntaxException
	{
		if (!value.equals(""))
			throw new CsvSyntaxException("Value not allowed");

		if (name.equals(""))
			throw new CsvSyntaxException("<name> missing");
		
		// Send data has no default, so a node without <senddata> fails even when its name is set.
		if (data == null)
			throw new CsvSyntaxException("<senddata> missing");
		
		if (lenient)
		{
			// Expected values become an empty array when none were read, when an exception was
			// recorded, or when comparevalues is false.
			if (values == null || result != null || !compareValues)
				values = new Value[0];
			CustomCommand command = 
				new CustomCommand(name, slaveId, function, data, result, values);
			handler.accept(command);
		}
		else
		{
			CustomCommand command = 
				new CustomCommand(name, slaveId, function, data);
			handler.accept(command);
		}
	}
}
