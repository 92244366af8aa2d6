/*
 * Stores a parsed Integer as the objectId of its ObjectRequestNode, whose parser limits it to 0
 * through 255.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class ObjectIdSetter implements ValueSink
{
	private ObjectRequestNode owner;

	ObjectIdSetter(ObjectRequestNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		Integer id = (Integer) object;

		this.owner.objectId = id.intValue();
	}
}

// end ObjectIdSetter
