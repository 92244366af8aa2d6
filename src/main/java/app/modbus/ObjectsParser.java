package app.modbus;

import uk.co.norrotec.util.Unit;
import xmlconfig.BitListValueParser;
import xmlconfig.ValueParser;

/**
 * This parser handles the <code>objects</code> and <code>cmd17</code>
 * elements of an object list.
 */
final class ObjectsParser extends ValueParser {

	/**
	 * Creates a new <code>ObjectsParser</code>.
	 * 
	 * @param owner
	 *            The object being parsed.
	 */
	ObjectsParser(final ObjectListData owner) {
		this.owner = owner;
	}

	@Override
	public final ValueParser childFor(final String name) {

		// The objects element is handled by ObjectWriter and the cmd17 element by an int8 bit list
		// parser.
		if (name.equals("objects")) return ObjectWriter
				.createWriter(new TargetResultSetter(this));
		if (name.equals("cmd17")) return new BitListValueParser(Unit.int8, 16,
				true, new TargetRegistersSetter(this));
		// Unknown child names yield null.
		return null;
	}

	@Override
	public final void finish() {
		// Listeners are told of the change once, after all children have been parsed.
		owner.listeners.fireChange(this, false);
	}

	final ObjectListData owner;
}
