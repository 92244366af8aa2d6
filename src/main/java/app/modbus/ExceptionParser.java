/*
 * Hands the exception child element to ExceptionOutcome's parser, wired to a
 * RegisterWriteExceptionSetter that holds this parser; any other element name returns null.
 */
package app.modbus;

import xmlconfig.ValueParser;

/**
 * <code>ExceptionParser</code> parses expected Modbus exception information.
 */
final class ExceptionParser extends ValueParser {

	ExceptionParser(final RegisterWriteBuilder owner) {
		this.owner = owner;
	}

	@Override
	public final ValueParser childFor(final String name) {
		if (name.equals("exception"))
			return ExceptionOutcome.createParser(new RegisterWriteExceptionSetter(this));
		return null;
	}

	final RegisterWriteBuilder owner;
}
