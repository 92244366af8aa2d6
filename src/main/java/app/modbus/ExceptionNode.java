/*
 * Parser node under a write request that accepts only an "exception" child, built by
 * ExceptionOutcome with a ResultSetter; any other child name gets null.
 */
package app.modbus;

import xmlconfig.ValueParser;

final class ExceptionNode extends ValueParser {
	final WriteRequestNode target;

	ExceptionNode(WriteRequestNode target) {
		this.target = target;
	}

	@Override
	public final ValueParser childFor(String localName) {
		if(localName.equals("exception"))
			return ExceptionOutcome.createParser(
				new ResultSetter(this));
		return null;
	}
}
