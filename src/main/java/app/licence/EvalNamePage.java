/*
 * Builds the first evaluation page, which collects the user and company names and, when not
 * upgrading, an optional licence number. The constructor stacks the message, fields and buttons on
 * a grid and passes this page to addField with each field. onShow fills the names from the saved
 * registration state, and onFieldChanged enables Continue only when both names are non-blank.
 * Continue is handled by RegisterActionListener.
 */
package app.licence;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class EvalNamePage implements Validatable, Page {
	private JPanel panel;
	private JButton continueButton;
	JTextField userField;
	JTextField companyField;
	JTextField licenceField;
	final RegistrationDialog owner;

	// eval1
	EvalNamePage(RegistrationDialog owner) {
		this.owner = owner;
		
		panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		int line = 0;
		
		String text = "Before you can use " + owner.productName + " you need to obtain a<br>" +
				"registration key (evaluation keys are free).<br><br>" +
				"Please enter your name and company name (enter 'None'<br>" +
				"for the company name if you are a private individual).<br><br>";
		
		// The licence paragraph and field appear only when owner.upgradeFrom is null; otherwise
		// licenceField stays null, so any code reading it must check for null first.
		if (owner.upgradeFrom == null)
			text = text + 
				"If you have purchased a licence, enter the licence number.<br><br>" +
				"If you want an evaluation key, leave the licence field empty.<br><br>";
		
		text = text + "Then click the 'Continue' button.<br><br>";
		
		owner.addMessage(panel, line++, text);

		userField = owner.addField("User", panel, line++, true,
				this);
		companyField = owner.addField("Company", panel, line++, true,
				this);
		if (owner.upgradeFrom == null)
			licenceField = owner.addField("Licence", panel, line++, true,
				this);
		else
			licenceField = null;
		
		ButtonPanel buttons = owner.addButtonPanel(panel, line);
		continueButton = buttons.addButton("Continue", new RegisterActionListener(this, owner));
		// Disabled until onFieldChanged sees both names; the licence field is never checked, so an
		// empty licence still lets the user continue.
		continueButton.setEnabled(false);
		buttons.addButton("Cancel", owner.cancelAction);
	}
	
	/**
	 * copy the saved name and company name into the text fields
	 */
	@Override
	public final void onShow() {
		userField.setText(owner.registration.savedUserName);
		companyField.setText(owner.registration.savedCompanyName);
		userField.requestFocusInWindow();
		owner.rootPane.setDefaultButton(continueButton);
	}
	
	/**
	 * update state when any text fields are changed
	 */
	@Override
	public final void onFieldChanged() {
		// validate the page
		String userName = userField.getText().trim();
		String companyName = companyField.getText().trim();
		// Names are trimmed, so a company of "  " keeps Continue disabled.
		continueButton.setEnabled(!(userName.equals("") || companyName.equals("")));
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
		return "eval1";
	}
}
