package app.modbus;

/**
 * Editing is allowed only when a register is selected and the command is enabled.
 */
final class EnabledUpdater implements CommandListener {
    private RegisterPanel owner;

    EnabledUpdater(RegisterPanel panel) {
        owner = panel;
    }

    @Override
    public final void onStateChange(CommandStateEvent ev) {
        owner.radixField.enableEditing(owner.currentRegister != null && ev.enabled);
    }
}
