/*
 * On any change, fires a contents-changed notice for the adapter's owner with -1 as both indexes,
 * so no particular range of entries is named.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class RepaintListener implements ChangeListener {
    private ComboBoxModelAdapter adapter;

    RepaintListener(ComboBoxModelAdapter adapter,
            RegisterList deferredCheck) {
        this.adapter = adapter;
    }

    @Override
    public final void onChange(ChangeEvent _ev) {
        adapter.owner.listDataSupport.fireContentsChanged(adapter.owner, -1, -1);
    }
}
