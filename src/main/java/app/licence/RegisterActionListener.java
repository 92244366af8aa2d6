/*
 * Handles the button on the evaluation name page. It stores the trimmed user and company names and
 * any key on the shared dialog, and shows an error if either name is blank. Otherwise it saves the
 * registration and moves to "full2" when the key validates, or "eval2" when it does not.
 */
package app.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class RegisterActionListener implements ActionListener
{
	private EvalNamePage page;

	RegisterActionListener (EvalNamePage page, RegistrationDialog owner)
	{
		this.page = page;
	}

	@Override
	public final void actionPerformed (ActionEvent event)
	{
		page.owner.registration.savedUserName = page.userField.getText().trim();
		page.owner.registration.savedCompanyName = page.companyField.getText().trim();
		// When the page has no licence field, the key is treated as empty.
		if (page.licenceField == null)
			page.owner.keyText = "";
		else
			page.owner.keyText = page.licenceField.getText().trim();
		if (page.owner.registration.savedUserName.equals ("") || page.owner.registration.savedCompanyName.equals (""))
		{
			JOptionPane.showMessageDialog (page.owner.frame, "You must enter a user name and a company name", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// The names are saved before the key is checked, so they persist even when the key is
			// rejected.
			RegistrationManager.saveRegistration (page.owner.registration);
			if (page.owner.keyText.equals ("") || !RegistrationDialog.isValidKey (page.owner.keyText))
				page.owner.showPage ("eval2");
			else
				page.owner.showPage ("full2");
		}
	}
}
