/*
 * Relays change events to the raw data panel's own listeners, after asserting that it is running
 * on the Swing event dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class ForwardingListener4 implements ChangeListener {
	private RawDataPanel owner;

	ForwardingListener4(RawDataPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		EventThreads.assertEventDispatchThread();
		owner.listeners.dispatchChange(event);
	}
}
