package app.modbus;

/**
 * A listener that enables or disables the panel's components
 * when the flags change.
 */
final class StateChangeHandler implements CommandListener
{
	private AddressMappingPanel owner;

	StateChangeHandler(AddressMappingPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void flagsChanged(ConnectionFlags flags)
	{
		owner.setLabelEnabled(owner.baseAddressLabel, flags.active);
		owner.setLabelEnabled(owner.addressCountLabel, flags.active);
		owner.holdingLabel.setEnabled(flags.active);
		owner.inputLabel.setEnabled(flags.active);
		owner.coilLabel.setEnabled(flags.active);
		owner.discreteLabel.setEnabled(flags.active);

		owner.coilStartField.setEnabled(flags.active);
		owner.coilCountField.setEnabled(flags.active);
		owner.discreteStartField.setEnabled(flags.active);
		owner.discreteCountField.setEnabled(flags.active);
		owner.holdingStartField.setEnabled(flags.active);
		owner.holdingCountField.setEnabled(flags.active);
		owner.inputStartField.setEnabled(flags.active);
		owner.inputCountField.setEnabled(flags.active);
		owner.swapBytesCoils.setEnabled(flags.active);
		owner.reverseBitsCoils.setEnabled(flags.active);
		// These two fields also need support and a connection that is not busy; all the others
		// follow enabled alone.
		owner.exceptionStatusField.setEnabled(flags.active && flags.multiDrop &&
								   !flags.connected);
		owner.diagnosticField.setEnabled(flags.active && flags.multiDrop &&
								   !flags.connected);
		// Apply needs enabled as well as differences reported by hasDifferences.
		owner.setControlsEnabled(flags.active && owner.hasDifferences());
	}
}
