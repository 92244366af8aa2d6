/*
 * Copies each parsed boolean into the write-multiple builder's compare-values flag, overwriting
 * the previous setting.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class FlagListener2 implements ValueSink {

	// ------------------------------------------------------------------------

	private WriteMultipleBuilder owner;

	// ------------------------------------------------------------------------

	FlagListener2(WriteMultipleBuilder owner) {
		this.owner = owner;
	}

	// ------------------------------------------------------------------------

	@Override
	public void accept(Object arg) {
		// The argument must be a non-null Boolean, because unboxing null or casting another type
		// throws.
		owner.compareValues = (Boolean) arg;
	}
}
