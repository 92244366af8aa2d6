/*
 * Parses one read-coils request element and passes the finished ReadCoils command to a sink.
 * childFor hands each child tag to a setter bound to this node, which writes directly into the
 * package-visible fields, and the "result" child goes to a ResponseNode. parseValue must come
 * after the children, because it reads those fields to check the name and build the command.
 */
package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

final class RegisterRequestNode extends ValueParser
{
	private final ValueSink sink;
	/**
	 * When true, the built command also carries the expected exception and coil values.
	 */
	private final boolean isExtendedValues;
	String name;
	int slaveId;
	int address;
	int count;
	boolean compareValues;
	Value[] values;
	ModbusException exception;

	/**
	 * Defaults are slave 1, address 0, count 1, comparison on, and no values or exception; the
	 * empty name lets parseValue report a missing <name>.
	 */
	RegisterRequestNode(ValueSink sink, boolean isExtendedValues)
	{
		this.sink = sink;
		this.isExtendedValues = isExtendedValues;
		
		this.name = "";
		this.slaveId = 1;
		this.address = 0;
		this.count = 1;
		this.compareValues = true;
		this.values = null;
		this.exception = null;
	}

	@Override
	public final ValueParser childFor(String name)
	{
		if (name.equals("name"))
			return new EnumValueParser(new RequestNameSetter2(this));
		
		// The slave id here must be 1 to 255, and the count must be 1 to 0x7f8 (2040); other tags
		// yield null.
		if (name.equals("slaveid"))
			return new IntegerValueParser(1, 0xff, new RequestSlaveIdSetter(this));
		
		if (name.equals("address"))
			return new IntegerValueParser(0, 0xffff, new AddressSetter2(this));
		
		if (name.equals("count"))
			return new IntegerValueParser(1, 0x7f8, new CountSetter2(this));
		
		if (name.equals("comparevalues"))
			return new BooleanValueParser(new RequestCompareSetter(this));
		
		if (name.equals("result"))
			return new ResponseNode(this);
		
		return null;
	}

	@Override
	public final void parseValue(String value) throws CsvSyntaxException
	{
		// The element itself must carry no text; all of its data comes from the child elements.
		if (!value.equals(""))
			throw new CsvSyntaxException("Value not allowed");
		
		// give error if name missing
		if (this.name.equals(""))
			throw new CsvSyntaxException("<name> missing");
		
		ReadCoils request;
		
		if (this.isExtendedValues)
		{
			// Missing values, an expected exception, or comparison turned off all swap in count
			// new int1 values, so the extended command never holds a null array. For example, a
			// count of 8 gives an 8-element array.
			if (this.values == null || this.exception != null ||
				!this.compareValues)
			{
				this.values = Unit.int1.createArray(this.count);
			}
			
			request = new ReadCoils(this.name, this.slaveId,
				this.address, this.count, this.exception, this.values);
			this.sink.accept(request);
		}
		else
		{
			request = new ReadCoils(this.name, this.slaveId,
				this.address, this.count);
			this.sink.accept(request);
		}
	}
}

// end RegisterRequestNode
