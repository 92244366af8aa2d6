/*
 * Enables or disables the address-mapping labels, start and count fields, and coil bit options
 * according to the connection flags.
 */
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
		owner.setLabelEnabled(owner.baseAddressLabel, flags.ready);
		owner.setLabelEnabled(owner.addressCountLabel, flags.ready);
		owner.holdingLabel.setEnabled(flags.ready);
		owner.inputLabel.setEnabled(flags.ready);
		owner.coilLabel.setEnabled(flags.ready);
		owner.discreteLabel.setEnabled(flags.ready);

		owner.coilStartField.setEnabled(flags.ready);
		owner.coilCountField.setEnabled(flags.ready);
		owner.discreteStartField.setEnabled(flags.ready);
		owner.discreteCountField.setEnabled(flags.ready);
		owner.holdingStartField.setEnabled(flags.ready);
		owner.holdingCountField.setEnabled(flags.ready);
		owner.inputStartField.setEnabled(flags.ready);
		owner.inputCountField.setEnabled(flags.ready);
		owner.swapBytesCoils.setEnabled(flags.ready);
		owner.reverseBitsCoils.setEnabled(flags.ready);
		// The exception-status and diagnostic fields need more than ready: the flags must also be
		// valid and not busy; e.g. ready and valid but busy disables them.
		owner.exceptionStatusField.setEnabled(flags.ready && flags.valid &&
								   !flags.busy);
		owner.diagnosticField.setEnabled(flags.ready && flags.valid &&
								   !flags.busy);
		// The controls stay enabled only when the connection is ready and the panel has
		// differences, so a ready panel with nothing changed keeps them off.
		owner.setControlsEnabled(flags.ready && owner.hasDifferences());
	}
}
