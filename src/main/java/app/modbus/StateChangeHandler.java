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
		owner.enableComponent(owner.baseAddressLabel, flags.enabled);
		owner.enableComponent(owner.addressCountLabel, flags.enabled);
		owner.holdingLabel.setEnabled(flags.enabled);
		owner.inputLabel.setEnabled(flags.enabled);
		owner.coilLabel.setEnabled(flags.enabled);
		owner.discreteLabel.setEnabled(flags.enabled);

		owner.coilStartField.setEnabled(flags.enabled);
		owner.coilCountField.setEnabled(flags.enabled);
		owner.discreteStartField.setEnabled(flags.enabled);
		owner.discreteCountField.setEnabled(flags.enabled);
		owner.holdingStartField.setEnabled(flags.enabled);
		owner.holdingCountField.setEnabled(flags.enabled);
		owner.inputStartField.setEnabled(flags.enabled);
		owner.inputCountField.setEnabled(flags.enabled);
		owner.swapBytesCoils.setEnabled(flags.enabled);
		owner.reverseBitsCoils.setEnabled(flags.enabled);
		// These two fields also need support and a connection that is not busy; all the others
		// follow enabled alone.
		owner.exceptionStatusField.setEnabled(flags.enabled && flags.supported &&
								   !flags.busy);
		owner.diagnosticField.setEnabled(flags.enabled && flags.supported &&
								   !flags.busy);
		// Apply needs enabled as well as differences reported by hasDifferences.
		owner.setApplyEnabled(flags.enabled && owner.hasDifferences());
	}
}
