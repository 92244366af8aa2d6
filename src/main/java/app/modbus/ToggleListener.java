/*
 * On any change, reads the backend's retrySetting as a Boolean and applies it to dump output on
 * the connection's tracer and to verbosity on the aux channel, skipping whichever of the two is
 * null.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ToggleListener implements ChangeListener {
	private Backend backend;

	ToggleListener(Backend backend) {
		this.backend = backend;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		boolean on = (Boolean) backend.retrySetting.get();
		if (backend.connection != null)
			backend.connection.getTracer().
				setDumpEnabled(on);
		if (backend.auxChannel != null)
			backend.auxChannel.setVerbose(on);
	}
}
