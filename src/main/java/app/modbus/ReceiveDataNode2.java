/*
 * Parser node for received data under a read request: "rcvddata" is parsed as int16 values in the
 * target's radix, "exception" goes through ExceptionOutcome, and any other name yields null.
 */
package app.modbus;

import uk.co.norrotec.util.Unit;
import xmlconfig.BitValueParser;
import xmlconfig.ValueParser;

final class ReceiveDataNode2 extends ValueParser {
	final ReadRequestNode target;

	ReceiveDataNode2(ReadRequestNode target) {
		this.target = target;
	}

	@Override
	public final ValueParser childFor(String localName) {
		if(localName.equals("rcvddata"))
			return new BitValueParser(Unit.int16,
				target.radix,
				true, new RcvdDataSetter(this));
		if(localName.equals("exception"))
			return ExceptionOutcome.createParser(
				new DiagnosticsExceptionSetter(this));
		return null;
	}
}
