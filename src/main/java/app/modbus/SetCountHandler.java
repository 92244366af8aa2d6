/*
 * Unboxes the parsed value, which must be a non-null Integer, and sets it as the count on the
 * target's rangeListener.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class SetCountHandler implements ValueSink {
	
	private AddressRangeParser target;
	
	SetCountHandler(AddressRangeParser target) {
		this.target = target;
	}
	
	@Override
	public final void accept(final Object value) {
		Integer value_ = (Integer)value;
		target.rangeListener.setCount(value_.intValue());
	}
}
