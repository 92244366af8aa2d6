/*
 * Keeps a check box menu item in step with the main frame's rawTraceEvents setting: on any change
 * it reads the setting and selects or clears the item to match.
 */
package app.modbus;

import javax.swing.JCheckBoxMenuItem;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * The cast expects the setting to hold a Boolean; a null would fail on unboxing.
 */
final class MenuCheckSyncListener3 implements ChangeListener {
	private MainFrame model;
	private JCheckBoxMenuItem menuItem;

	MenuCheckSyncListener3(MainFrame model,
		JCheckBoxMenuItem menuItem) {
		this.model = model;
		this.menuItem = menuItem;
	}

	@Override
	public final void onChange(ChangeEvent dummy) {
		menuItem.setSelected((Boolean) model.rawTraceEvents.get());
	}
}
