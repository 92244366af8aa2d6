/*
 * On any change, copies the current grouping setting into the polling panel's grouping option, so
 * the control mirrors the stored value.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class RefreshListener6 implements ChangeListener {
	private PollingPanel panel;

	RefreshListener6(PollingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		panel.groupingOption.setValue(panel.groupingSetting.get());
	}
}
