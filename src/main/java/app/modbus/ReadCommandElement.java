/*
 * Gathers name, slave id, compare flag and an optional result from child elements, then builds a
 * ReportSlaveIdCommand and hands it to the sink. Lenient mode passes the recorded exception and
 * expected values too; strict mode builds the command from name and slave id alone.
 */
package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

final class ReadCommandElement extends ValueParser
{
	private final ValueSink handler;
	private final boolean lenient;
	/**
	 * Package-visible so the setters and result element can fill them; defaults are an empty name,
	 * slave id 1, comparison on, and no values or result.
	 */
	String name;
	int slaveId;
	boolean compareValues;
	Value[] values;
	ModbusException result;
	
	ReadCommandElement(ValueSink handler, boolean lenient)
	{
		this.handler = handler;
		this.lenient = lenient;
		name = "";
		slaveId = 1;
		compareValues = true;
		values = null;
		result = null;
	}

	@Override
	public final ValueParser childFor(String name)
	{
		// Slave id accepts 0..255 here; any other child name returns null.
		if (name.equals("name"))
			return new EnumValueParser(
				new ConfigNameSetter(this));
		else if (name.equals("slaveid"))
			return new IntegerValueParser(
				0, 255, new ConfigIntegerSetter(this));
		else if (name.equals("comparevalues"))
			return new BooleanValueParser(
				new ConfigBooleanSetter(this));
		else if (name.equals("result"))
			return new DataResponseElement(this);
		else
			return null;
	}

	@Override
	public void parseValue(String value) throws CsvSyntaxException
	{
		// Text content is rejected, and an empty name throws before any command is built.
		if (!value.equals(""))
			throw new CsvSyntaxException("Value not allowed");

		if (name.equals(""))
			throw new CsvSyntaxException("<name> missing");
		
		if (lenient)
		{
			// Expected values become an empty array when none were read, when an exception was
			// recorded, or when comparevalues is false; e.g. comparevalues false with three values
			// still yields zero.
			if (values == null || result != null || !compareValues)
				values = new Value[0];
			ReportSlaveIdCommand command = 
				new ReportSlaveIdCommand(name, slaveId, result, values);
			handler.accept(command);
		}
		else
		{
			ReportSlaveIdCommand command = 
				new ReportSlaveIdCommand(name, slaveId);
			handler.accept(command);
		}
	}

}
