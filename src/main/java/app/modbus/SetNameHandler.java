/*
 * Stores a parsed String as the packet name in the target's settings; an empty string leaves the
 * previous name unchanged.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class SetNameHandler implements ValueSink {
	
	private ConnectionSettingsParser target;
	
	SetNameHandler(ConnectionSettingsParser target) {
		this.target = target;
	}
	
	@Override
	public final void accept(final Object value) {
		String value_ = (String)value;
		if (! value_.equals(""))
			target.settings.packetName = value_;
	}
}
