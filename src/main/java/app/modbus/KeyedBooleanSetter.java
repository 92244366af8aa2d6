/*
 * Sets the Property held under a fixed key in the handler's store to the parsed Boolean.
 */
package app.modbus;

import uk.co.norrotec.util.Property;
import xmlconfig.ValueSink;

final class KeyedBooleanSetter implements ValueSink
{
	private String key;
	private ChildElementHandler owner;
	
	KeyedBooleanSetter(ChildElementHandler handler, String name)
	{
		owner = handler;
		key = name;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		Property property;
		// When the store has no entry for the key, the value is dropped without an error.
		if ((property = (Property) owner.store.values.get(key)) != null)
			property.set(enabled);
	}
}
