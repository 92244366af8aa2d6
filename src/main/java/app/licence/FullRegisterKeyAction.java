package app.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class FullRegisterKeyAction implements ActionListener {
	private FullRegisterPage state;
	
	FullRegisterKeyAction(FullRegisterPage state, RegistrationDialog owner) {
		this.state = state;
	}

	/**
	 * register the key the user has entered
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Validates a full-registration key, accepting time-limited keys only during a live
		// evaluation.
		String key = state.keyField.getText().trim();
		
		if (key.equals("")) {
			JOptionPane.showMessageDialog(state.owner.frame,
					"You must enter a registration key",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		state.owner.key = LicenceKey.parse(key);
		if (state.owner.key == null ||
				!state.owner.key.matches(state.owner.registration,
						state.owner.registration.savedUserName, state.owner.registration.savedCompanyName)) {
			JOptionPane.showMessageDialog(state.owner.frame, "Invalid key",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// a key that is neither lifetime nor upgrade is only accepted
		// during the evaluation period
		if (!state.owner.key.isLifetime() && !state.owner.key.isUpgrade())
			if (state.owner.registration.evalState != 2) {
				JOptionPane.showMessageDialog(state.owner.frame, "Your evaluation period for\n" +
						"this product has expired.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			else if (state.owner.key.expiryDay != state.owner.registration.licence.expiryDay) {
				// the key's expiry day differs from the current licence's:
				// hide the dialog and report failure
				state.owner.frame.setVisible(false);
				// A reset registration is saved before the check is rescheduled, and the dialog
				// then reports failure.
				if (state.owner.registration.needsReset)
					RegistrationManager.saveRegistration(state.owner.registration);
				RegistrationManager.scheduleCheck(state.owner.registration.productCode,
						state.owner.registration.edition);
				state.owner.callback.onResult(false);
				return;
			}
		
		// enter the date
		if (state.owner.key.isInReminderWindow())
			state.owner.completeRegistration();
		else
			state.owner.showPage("date");
	}
}
