/*
 * Opens the upgrade web page, sending User, Company and Product ID from the evaluation key page as
 * encoded query parameters; the button exists only when upgrading.
 */
package app.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpgradeAction implements ActionListener {
	private EvalKeyPage page;

	UpgradeAction(EvalKeyPage page, RegistrationDialog owner) {
		this.page = page;
	}

	/**
	 * open the upgrade page with the displayed details
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		String parms = "user=" + RegistrationDialog.encode(page.userField.getText()) +
				"&company=" + RegistrationDialog.encode(page.companyField.getText()) +
				"&code=" + RegistrationDialog.encode(page.productIdField.getText());
		RegistrationDialog.openWebPage("upgradev.php", parms);
	}
}
