package app.modbus;

import xmlconfig.BitListValueParser;
import xmlconfig.ValueParser;

final class DataDefinitionNode extends ValueParser {

	// ------------------------------------------------------------------------

	final WriteMultipleBuilder owner;

	// ------------------------------------------------------------------------

	DataDefinitionNode(WriteMultipleBuilder owner) {
		this.owner = owner;
	}

	// ------------------------------------------------------------------------

	@Override
	public final ValueParser childFor(String name) {
		// "xreaddata" is read with a fixed count of 16 and "readdata" with the builder's width,
		// both in the builder's unit. Any other name gets null.
		if (name.equals("xreaddata"))
			return new BitListValueParser(owner.dataType, 16,
					true, new ValueArraySetter2(this));
		else if (name.equals("readdata"))
			return new BitListValueParser(owner.dataType, owner.width, true,
					new ValuesSetter4(this));

		else if (name.equals("exception"))
			return ExceptionOutcome.createParser(new ErrorSetter(this));

		else
			return null;
	}
}
