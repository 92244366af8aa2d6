/*
 * Turns any change event from a watched field into the panel's modified-changed notification.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ReloadListener3 implements ChangeListener {

    private RegisterAddPanel owner;

    ReloadListener3(RegisterAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        owner.fireModifiedChanged();
    }

}
