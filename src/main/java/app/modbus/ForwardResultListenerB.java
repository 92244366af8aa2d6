/*
 * Checks that it runs on the event dispatch thread, then relays each change event unchanged to
 * WriteCoilPanel's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class ForwardResultListenerB implements ChangeListener {
	
	private WriteCoilPanel panel;
	
	ForwardResultListenerB(WriteCoilPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		EventThreads.assertEventDispatchThread();
		
		panel.listeners.dispatchChange(event);
	}
}
