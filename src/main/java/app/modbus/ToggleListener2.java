/*
 * On any change, reads the backend's checkSetting as a Boolean and applies it to trace output on
 * the connection's tracer and to tracing on the aux channel, skipping whichever of the two is
 * null.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ToggleListener2 implements ChangeListener {
	private Backend backend;

	ToggleListener2(Backend backend) {
		this.backend = backend;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		boolean on = (Boolean) backend.checkSetting.get();
		if (backend.connection != null)
			backend.connection.getTracer().
				setTraceEnabled(on);
		if (backend.auxChannel != null)
			backend.auxChannel.setTrace(on);
	}
}
