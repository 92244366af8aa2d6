/*
 * Opens the full registration web page, sending user, company, product ID and licence from a
 * FullRegisterPage as query parameters, each passed through RegistrationDialog.encode.
 */
package app.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FullRegisterAction implements ActionListener {
	private FullRegisterPage state;
	
	FullRegisterAction(FullRegisterPage state, RegistrationDialog owner) {
		this.state = state;
	}

	/**
	 * open the full registration page with the entered details
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Parameters go in the order user, company, code, licence; the field values are read
		// untrimmed when clicked.
		String parms = "user=" +
				RegistrationDialog.encode(state.userField.getText()) +
				"&company=" +
				RegistrationDialog.encode(state.companyField.getText()) +
				"&code=" +
				RegistrationDialog.encode(state.productIdField.getText()) +
				"&licence=" +
				RegistrationDialog.encode(state.licenceField.getText());
		
		RegistrationDialog.openWebPage("full_register.php", parms);
	}
}
