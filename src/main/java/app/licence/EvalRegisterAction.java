/*
 * Opens the evaluation registration web page, sending the User, Company and Product ID fields of
 * the evaluation key page as query parameters, each passed through RegistrationDialog.encode.
 */
package app.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EvalRegisterAction implements ActionListener {	
	private EvalKeyPage page;
	
	EvalRegisterAction(EvalKeyPage page, RegistrationDialog owner) {
		this.page = page;
	}

	/**
	 * open the evaluation registration page with the displayed details
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Fields are read untrimmed, at the moment of the click.
		String parms = "user=" + RegistrationDialog.encode(page.userField.getText()) +
				"&company=" + RegistrationDialog.encode(page.companyField.getText()) +
				"&code=" + RegistrationDialog.encode(page.productIdField.getText());
		RegistrationDialog.openWebPage("eval_register.php", parms);
	}
}
