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
		// "xreaddata" is read in a fixed radix of 16 and "readdata" in the builder's radix,
		// both in the builder's unit. Any other name gets null.
		if (name.equals("xreaddata"))
			return new BitListValueParser(owner.dataType, 16,
					true, new ValueArraySetter2(this));
		else if (name.equals("readdata"))
			return new BitListValueParser(owner.dataType, owner.radix, true,
					new ValuesSetter4(this));

		else if (name.equals("exception"))
			return ExceptionOutcome.createParser(new ErrorSetter(this));

		else
			return null;
	}
}
