/*
 * Checks and stores a read request's sub-function: 3 and 5 through 9 are rejected with a syntax
 * error, so 4 or 10 are stored but 7 is refused.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class SubFunctionHandler implements ValueSink {
	private ReadRequestNode target;

	SubFunctionHandler(ReadRequestNode target) {
		this.target = target;
	}

	@Override
	public final void accept(Object subFunction)
		throws CsvSyntaxException {
		if((Integer) subFunction == 3
			|| ((Integer) subFunction >= 5
				&& (Integer) subFunction <= 9))
			throw new CsvSyntaxException("Invalid sub-function");
		target.subfunction = (Integer) subFunction;
	}
}
