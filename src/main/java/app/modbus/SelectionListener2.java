/*
 * Passes each change event on to the serial settings panel's change listeners, first asserting
 * that it runs on the event dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class SelectionListener2 implements ChangeListener {
	private SerialSettingsPanel owner;

	SelectionListener2(SerialSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onChange(ChangeEvent event) {
		EventThreads.assertEventDispatchThread();
		owner.changeListeners.dispatchChange(event);
	}
}
