/*
 * Casts the parsed value to Integer and passes it to the target's rangeListener as the base.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class SetAddressHandler implements ValueSink {
	
	private AddressRangeParser target;
	
	SetAddressHandler(AddressRangeParser target) {
		this.target = target;
	}
	
	@Override
	public final void accept(final Object value) {
		Integer value_ = (Integer)value;
		target.rangeListener.setBase(value_);
	}
}
