/*
 * Parses one read-device-identification request element and hands the finished ReadDeviceIdCommand
 * to a sink. childFor routes each child tag to a small setter that writes straight into this
 * node's package-visible fields, and the "result" child goes to an ObjectsTypeNode. parseValue
 * reads whatever the setters stored, so it must run after the children are parsed.
 */
package app.modbus;

import modbus.ModbusException;
import modbus.ObjectTable;
import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

final class ObjectRequestNode extends ValueParser
{
	private final ValueSink sink;
	/**
	 * When true, the built command also carries the expected exception and object table for later
	 * comparison.
	 */
	private final boolean isExtended;
	String name;
	int slaveId;
	int code;
	int objectId;	
	boolean compareValues;
	ObjectTable table;
	ModbusException exception;
	int conformityLevel;

	/**
	 * Defaults are slave 1, code 1, object 0, comparison on, no table, no exception and conformity
	 * level 0. The name starts empty so that parseValue can report a missing <name>.
	 */
	ObjectRequestNode(ValueSink sink, boolean isExtended)
	{
		this.sink = sink;
		this.isExtended = isExtended;
		
		this.name = "";
		this.slaveId = 1;
		this.code = 1;
		this.objectId = 0;
		this.compareValues = true;
		this.table = null;
		this.exception = null;
		this.conformityLevel = 0;
	}

	@Override
	public final ValueParser childFor(String name)
	{
		// Any tag not listed here gets null. Value ranges are enforced by each IntegerValueParser:
		// for example, slave and object ids run 0 to 255.
		if (name.equals("name"))
			return new EnumValueParser(new RequestNameSetter(this));
		
		if (name.equals("slaveid"))
			return new IntegerValueParser(0, 0xff, new SlaveIdSetter2(this));
		
		if (name.equals("code"))
			return new IntegerValueParser(1, 4, new CodeSetter(this));
		
		if (name.equals("objectid"))
			return new IntegerValueParser(0, 0xff, new ObjectIdSetter(this));
		
		if (name.equals("comparevalues"))
			return new BooleanValueParser(new CompareValuesSetter(this));
		
		if (name.equals("result"))
			return new ObjectsTypeNode(this);
		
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
		
		ReadDeviceIdCommand request;
		
		if (this.isExtended)
		{
			// A new empty table replaces the parsed one when no objects were given, an exception
			// is expected, or comparison is off. This way the extended command never holds a null
			// table.
			if (this.table == null || this.exception != null ||
				!this.compareValues)
			{
				this.table = new ObjectTable();
			}
			
			// The conformity level is set on whichever table is used, including a new empty one.
			this.table.setConformityLevel(this.conformityLevel);
			request = new ReadDeviceIdCommand(this.name, this.slaveId,
				this.code, this.objectId, this.exception, this.table);
			this.sink.accept(request);
		}
		else
		{
			// Without extended values, only the addressing fields go into the command.
			request = new ReadDeviceIdCommand(this.name, this.slaveId,
				this.code, this.objectId);
			this.sink.accept(request);
		}
	}
}

// end ObjectRequestNode
