/*
 * Builds the second evaluation page: it shows the user, company and a generated product ID, and
 * takes back the registration key the user obtains. The constructor lays out the rows on a grid
 * and passes this page to addField with each field, so onFieldChanged can react to edits. onShow
 * refills the first three fields from the owner's registration state each time the page appears.
 * Get key and Upgrade open web pages using those field values, and Register passes the typed key
 * to RegisterKeyAction.
 */
package app.licence;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class EvalKeyPage implements Validatable, Page {
	private JPanel panel;
	private JButton getKeyButton;
	private JButton registerButton;
	JTextField userField;
	JTextField companyField;
	JTextField productIdField;
	JTextField keyField;
	final RegistrationDialog owner;

	// eval2
	EvalKeyPage(RegistrationDialog owner) {
		this.owner = owner;
		
		panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Grid row counter: each row added takes the current value and moves it on, so the rows
		// stack in the order they are built here.
		int line = 0;
		
		userField = owner.addField("User", panel, line++, false,
				this);
		companyField = owner.addField("Company", panel, line++, false,
				this);
		productIdField = owner.addField("Product ID", panel, line++, false,
				this);
		
		String text;
		
		// A null upgradeFrom means a plain evaluation, with no Upgrade paragraph and no Upgrade
		// button; the same test decides the button further down.
		if (owner.upgradeFrom == null)
			text = 
					"Please click 'Get key' to go to the registration page of the<br>" +
					"Brightfield web site (https://brightfield.example/eval_register.php)<br>" +
					"and use the details displayed above to obtain an<br>" +
					"evaluation registration key.<br>";
		else
			text = 
					"If you want to evaluate " + owner.productName + ", click 'Get Key' to<br>" +
					"to go to the registration page of the Brightfield<br>" +
					"web site (https://brightfield.example/eval_register.php)<br>" +
					"and use the details displayed above to obtain an<br>" +
					"evaluation registration key.<br>" +
					"If you want to upgrade " + owner.productName + ", click 'Upgrade' to<br>" +
					"to go to the upgrade page of the Brightfield<br>" +
					"web site (https://brightfield.example/upgradev.php)<br>" +
					"and use the details displayed above to purchase an<br>" +
					"upgraded registration key.<br>";
		
		owner.addMessage(panel, line++, text);
		
		ButtonPanel buttons = owner.addButtonPanel(panel, line);
		getKeyButton = buttons.addButton("Get key", new EvalRegisterAction(this, owner));
		if (owner.upgradeFrom != null)
			buttons.addButton("Upgrade", new UpgradeAction(this, owner));
		
		// The row is advanced here because addButtonPanel used line without incrementing it.
		++line;
		text = "Enter the registration key below and then click 'Register'.<br>";
		owner.addMessage(panel, line++, text);

		keyField = owner.addField("Key", panel, line++, true,
				this);
		
		buttons = owner.addButtonPanel(panel, line);
		registerButton = buttons.addButton("Register", new RegisterKeyAction(this, owner));
		// Register starts disabled, and onFieldChanged enables it once the Key field holds
		// non-blank text.
		registerButton.setEnabled(false);
		buttons.addButton("Cancel", owner.cancelAction);
	}
	
	/**
	 * copy the saved name and company name and the product ID into the
	 * text fields
	 */
	@Override
	public final void onShow() {
		userField.setText(owner.registration.savedUserName);
		companyField.setText(owner.registration.savedCompanyName);
		// The product ID is regenerated on every show from the registration state, with
		// owner.upgradeFrom passed in so that an upgrade also encodes the other licence's details.
		productIdField.setText(owner.registration.generateKey(owner.upgradeFrom));
		keyField.requestFocusInWindow();
		owner.rootPane.setDefaultButton(getKeyButton);
	}
	
	/**
	 * update state when any text fields are changed
	 */
	@Override
	public final void onFieldChanged() {
		// validate the page
		String key = keyField.getText().trim();
		
		// The key is trimmed first, so "   " counts as empty: Register stays disabled and Enter
		// presses Get key; any other text enables Register and makes it the default.
		registerButton.setEnabled(!key.equals(""));
		owner.rootPane.setDefaultButton(key.equals("") ? getKeyButton : registerButton);
	}

	/**
	 * return the page panel to be displayed
	 */
	@Override
	public final JPanel getPanel() {
		return panel;
	}
	
	/**
	 * return the page tag
	 */
	@Override
	public final String getTag() {
		return "eval2";
	}
}
