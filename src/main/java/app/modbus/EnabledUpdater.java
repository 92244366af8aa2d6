/*
 * Enables the type field only while a register is selected and the incoming connection flags
 * report ready.
 */
package app.modbus;

final class EnabledUpdater implements CommandListener {
    private RegisterEditPanel owner;

    EnabledUpdater(RegisterEditPanel panel) {
        owner = panel;
    }

    @Override
    public final void flagsChanged(ConnectionFlags ev) {
        owner.typeField.setEnabled(owner.currentRegister != null && ev.ready);
    }
}
