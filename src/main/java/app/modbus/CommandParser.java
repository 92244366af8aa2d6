package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.BitListValueParser;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/**
 * A <code>CommandParser</code> parses a raw Modbus command.
 */
final class CommandParser extends ValueParser {

	/**
	 * Creates a new <code>CommandParser</code>.
	 * 
	 * @param listener
	 *            The listener that will handle the parsed command.
	 * @param isEdit
	 *            <code>true</code> if the expected result is to be included
	 *            in the command
	 */
	CommandParser(final ValueSink listener, final boolean isEdit) {
		this.listener = listener;
		this.hasResult = isEdit;
		// An empty name and a null sendData mark those children as not yet seen.
		name = "";
		sendData = null;
		// compareValuesFlag defaults to true, so compare values apply unless they are turned off.
		compareValuesFlag = true;
		compareValues = null;
		result = null;
	}

	@Override
	public final ValueParser childFor(final String name) {
		if (name.equals("name"))
			return new EnumValueParser(new NameFieldListener(this));
		if (name.equals("senddata"))
			return new BitListValueParser(Unit.int8, 16, true, new BytesListener(
					this));
		if (name.equals("comparevalues"))
			return new BooleanValueParser(new FlagFieldListener(this));
		if (name.equals("result")) return new ReceiveDataNode(this);
		return null;
	}

	@Override
	public final void parseValue(final String value) throws CsvSyntaxException {

		// The command element itself must carry no text, only child elements.
		if (!value.equals(""))
			throw new CsvSyntaxException("Value not allowed");
		if (name.equals("")) throw new CsvSyntaxException("<name> missing");
		// Both name and senddata are required; other children are optional.
		if (sendData == null)
			throw new CsvSyntaxException("<senddata> missing");
		// Only in edit mode does the command carry the expected result and the values to compare.
		if (hasResult) {
			// No values to compare unless given, compareValuesFlag is set and
			// no exception is expected
			if ((compareValues == null) || (result != null) || !compareValuesFlag)
				compareValues = new Value[0];
			// compareValues is never null here; when it is empty, there is nothing to compare.
			final RawDataCommand command = new RawDataCommand(name, sendData,
					result, compareValues);
			listener.accept(command);
			return;
		}

		// Outside edit mode any parsed result and compare values are dropped.
		final RawDataCommand command = new RawDataCommand(name, sendData);
		listener.accept(command);
	}

	String name;
	Value[] sendData;
	boolean compareValuesFlag;
	Value[] compareValues;
	ModbusException result;

	private final ValueSink listener;
	private final boolean hasResult;
}
