package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import modbus.ModbusException;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/**
 * Parser for an event counter command; in extended form it also carries the expected result.
 */
final class CompareNode extends ValueParser
{
	private final ValueSink sink;
	private final boolean isExtended;
	String name;
	int slaveId;
	boolean compareValues;
	Value status;
	Value count;
	ModbusException result;

	CompareNode(ValueSink sink, boolean isExtended)
	{
		this.sink = sink;
		this.isExtended = isExtended;
		
		this.name = "";
		// Defaults are slave 1, comparison enabled and int16 default status and count.
		this.slaveId = 1;
		this.compareValues = true;
		this.status = Unit.int16.defaultValue;
		this.count = Unit.int16.defaultValue;
		this.result = null;
	}

	@Override
	public final ValueParser childFor(String name)
	{
		if (name.equals("name"))
			return new EnumValueParser(new SetCommandNameHandler(this));
		
		if (name.equals("slaveid"))
			return new IntegerValueParser(0, 0xff, new CompareSlaveIdSetter(this));
		
		if (name.equals("comparevalues"))
			return new BooleanValueParser(new CompareEnabledSetter(this));
		
		if (name.equals("result"))
			return new CompareNodeParser(this);
		
		return null;
	}

	@Override
	public final void parseValue(String value) throws CsvSyntaxException
	{
		// The element itself holds no text; only its children carry data.
		if (!value.equals(""))
			throw new CsvSyntaxException("Value not allowed");
		
		// give error if name missing
		if (this.name.equals(""))
			throw new CsvSyntaxException("<name> missing");

		CommEventCounterCommand command;
		
		if (this.isExtended)
		{
			// When an exception is expected or comparison is off, the status and count are reset
			// to defaults so stale data is not used.
			if (this.result != null || !this.compareValues)
			{
				this.status = Unit.int16.defaultValue;
				this.count = Unit.int16.defaultValue;
			}
			
			command = new CommEventCounterCommand(this.name, this.slaveId, this.result, this.status, this.count);
			this.sink.accept(command);
		}
		else
		{
			command = new CommEventCounterCommand(this.name, this.slaveId);
			this.sink.accept(command);
		}
	}
}

// end CompareNode
