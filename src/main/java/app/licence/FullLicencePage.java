/*
 * Builds the page that asks for a purchased licence once evaluation is over: Purchase opens the
 * purchase page, then the user enters names and a licence number and clicks Continue, handled by
 * DetailsSubmitListener. Rows use fixed indexes 0 to 6 rather than a counter. When
 * owner.upgradeFrom is set, onShow switches straight to the "upgradev" page, so this page's fields
 * are left unfilled.
 */
package app.licence;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class FullLicencePage implements Validatable, Page {
	private JPanel panel;
	private JButton purchaseButton;
	private JButton continueButton;
	JTextField userField;
	JTextField companyField;
	JTextField licenceField;
	final RegistrationDialog owner;
	
	// full1
	FullLicencePage(RegistrationDialog owner) {
		this.owner = owner;
		
		panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		String text = "To continue using " + owner.productName +
				" after the evaluation<br>" +
				"period, you need to purchase a licence.<br>" +
				"Please click 'Purchase' to go to the purchase page of the<br>" +
				"Brightfield web site (https://brightfield.example/purchase.php).<br>";

		// Rows are fixed numbers, so inserting a row means renumbering every row after it.
		owner.addMessage(panel, 0, text);
		
		ButtonPanel buttons = owner.addButtonPanel(panel, 1);
		purchaseButton = buttons.addButton("Purchase", new PurchaseListener(this, owner));
		
		text = "When you have received your licence number,<br>" +
				"enter your name, company name (enter 'None' for<br>" +
				"the company name if you are a private individual)<br>" +
				"and licence number below, and click the 'Continue'<br>" +
				"button.<br><br>";
		
		owner.addMessage(panel, 2, text);

		userField = owner.addField("User", panel, 3, true,
				this);
		companyField = owner.addField("Company", panel, 4, true,
				this);
		licenceField = owner.addField("Licence", panel, 5, true,
				this);
		
		buttons = owner.addButtonPanel(panel, 6);
		continueButton = buttons.addButton("Continue", new DetailsSubmitListener(this, owner));
		buttons.addButton("Cancel", owner.cancelAction);
	}
	
	/**
	 * show the upgrade page when upgrading; otherwise copy the saved name,
	 * company name and licence into the text fields
	 */
	@Override
	public final void onShow() {
		// When upgrading, the dialog moves on to "upgradev" and the return skips filling the
		// fields.
		if (owner.upgradeFrom != null) {
			owner.showPage("upgradev");
			return;
		}
		userField.setText(owner.registration.savedUserName);
		companyField.setText(owner.registration.savedCompanyName);
		// The licence field is prefilled from owner.keyText rather than from the saved
		// registration state.
		licenceField.setText(owner.keyText);
		userField.requestFocusInWindow();
		owner.rootPane.setDefaultButton(purchaseButton);
	}
	
	/**
	 * update state when any text fields are changed
	 */
	@Override
	public final void onFieldChanged() {
		// validate the page
		String userName = userField.getText().trim();
		String companyName = companyField.getText().trim();
		String licence = licenceField.getText().trim();
		
		// All three trimmed values must be non-blank; for example, a licence of "  " disables
		// Continue and makes Enter press Purchase instead.
		if (userName.equals("") || companyName.equals("") || licence.equals("")) {
			continueButton.setEnabled(false);
			owner.rootPane.setDefaultButton(purchaseButton);
		}
		else {
			continueButton.setEnabled(true);
			owner.rootPane.setDefaultButton(continueButton);
		}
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
		return "full1";
	}
}
