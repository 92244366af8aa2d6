/*
 * Enables or disables the interface settings controls whenever the connection flags change.
 */
package app.modbus;

final class StateUpdateListener implements CommandListener
{
    private boolean useDefault;
    private InterfaceSettingsPanel panel;

    StateUpdateListener(final InterfaceSettingsPanel panel,
	                final boolean useDefault)
    {
	this.panel = panel;
	this.useDefault = useDefault;
    }

    @Override
    public final void flagsChanged(final ConnectionFlags flags)
    {
	// The gating flag is valid when useDefault is set and busy otherwise; each control also needs
	// ready.
	boolean enable =
	    useDefault ? flags.valid : flags.busy;
	panel.interfaceType.setEnabled(enable && flags.ready);
	panel.packetType.setEnabled(enable && flags.ready);
	panel.timeout.setEnabled(enable && flags.ready);
	panel.alwaysRespond.setEnabled(enable && flags.ready);
	panel.statusLabel.setEnabled(enable && flags.ready);
	panel.tcpPanel.updateState(enable, flags);
	panel.udpPanel.updateState(enable, flags);
	panel.serialPanel.updateState(enable, flags);
	// The buttons additionally need the panel to report changes.
	panel.setButtonsEnabled(enable && flags.ready && panel.hasChanges());
    }
}
