/*
 * Checks that it runs on the event dispatch thread, then passes each change event unchanged to
 * ReadWriteHoldingPanel's own change listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class ForwardResultListener implements ChangeListener {
	
	private ReadWriteHoldingPanel form;
	
	ForwardResultListener(ReadWriteHoldingPanel form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		EventThreads.assertEventDispatchThread();
		
		form.changeSupport.dispatchChange(event);
	}
}
