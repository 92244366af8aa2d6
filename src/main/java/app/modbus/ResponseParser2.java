/*
 * Turns an expected slave response element into a ModbusException and hands it to the listener.
 * Child parsers for error and is_response are tied to this parser, and parseValue then reads
 * errorCode and isResponse, which start at 0 and false.
 */
package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.BooleanValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/**
 * A <code>ResponseParser2</code> parses a command response expected from a
 * Modbus slave.
 */
final class ResponseParser2 extends ValueParser {

	/**
	 * Creates a new <code>ResponseParser2</code>.
	 * 
	 * @param listener
	 *            The listener that will handle the parsed status data.
	 */
	ResponseParser2(final ValueSink listener) {
		this.listener = listener;
		errorCode = 0;
		isResponse = false;
	}

	@Override
	public final ValueParser childFor(final String name) {
		if (name.equals("error"))
			return new IntegerValueParser(0, 255, new IntegerSetter(this));
		if (name.equals("is_response"))
			return new BooleanValueParser(new BooleanSetter(this));
		return null;
	}

	@Override
	public final void parseValue(final String value) throws CsvSyntaxException {

		if (!value.equals(""))
			throw new CsvSyntaxException("Value not allowed");
		// The initial 0 doubles as "not given", so an explicit error of 0, which the child
		// parser's 0 to 255 range allows, is also rejected here.
		if (errorCode == 0)
			throw new CsvSyntaxException("<error> missing");
		String message = null;
		// A non-response keeps code 11 with the message Timed out; any other code is rewritten to
		// 3 with Invalid response, so 5 becomes 3. A response keeps its own code and a null
		// message.
		if (!isResponse)
			if (errorCode == 11)
				message = "Timed out";
			else {
				errorCode = 3;
				message = "Invalid response";
			}

		final ModbusException expected = new ModbusException(errorCode, null,
				message, isResponse);
		listener.accept(expected);
	}

	private final ValueSink listener;
	int errorCode;
	boolean isResponse;
}
