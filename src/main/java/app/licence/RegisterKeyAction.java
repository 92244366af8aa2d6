/*
 * Handles Register on the evaluation key page: it parses the typed key and checks it against the
 * saved user and company names. A valid key either completes registration at once or leads on to
 * the "date" page.
 */
package app.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class RegisterKeyAction implements ActionListener {
	private EvalKeyPage page;
	
	RegisterKeyAction(EvalKeyPage page, RegistrationDialog owner) {
		this.page = page;
	}

	/**
	 * register the key the user has entered
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Surrounding spaces are trimmed, so a key of only spaces is treated as empty and reported
		// as missing.
		String key = page.keyField.getText().trim();
		
		if (key.equals("")) {
			JOptionPane.showMessageDialog(page.owner.frame,
					"You must enter a registration key",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The parse result is stored on the owner before it is checked, so a rejected key still
		// replaces owner.key, which is null when parsing fails.
		page.owner.key = LicenceKey.parse(key);
		// A key that parses but does not match the saved names gets the same "Invalid key" message
		// as one that fails to parse.
		if (page.owner.key == null ||
				!page.owner.key.matches(page.owner.registration,
				page.owner.registration.savedUserName, page.owner.registration.savedCompanyName)) {
			JOptionPane.showMessageDialog(page.owner.frame, "Invalid key", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// enter the date
		if (page.owner.key.isInReminderWindow())
			page.owner.completeRegistration();
		else
			page.owner.showPage("date");
	}
}
