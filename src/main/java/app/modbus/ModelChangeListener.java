package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ModelChangeListener implements ChangeListener {
	private TableEditorPanel owner;

	ModelChangeListener(TableEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// Any model change is passed on to the owning panel.
		owner.handleModelChange();
	}
}
