/*
 * Parses a radix name for a read request node; parseRadix reports an unknown name with a negative
 * result, which becomes a syntax error.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class RadixHandler implements ValueSink {
	private ReadRequestNode target;

	RadixHandler(ReadRequestNode target) {
		this.target = target;
	}

	@Override
	public final void accept(Object radix)
		throws CsvSyntaxException {
		// The parsed value is stored first and checked afterwards.
		target.radix = RadixOption.parseRadix((String) radix);
		if(target.radix < 0)
			throw new CsvSyntaxException(
				"Unrecognized radix: " + radix);
	}
}
