/*
 * Builds the upgrade page on a grid-bag layout in rows 0 to 5: a product ID field, instructions,
 * an Upgrade button, a key field, and Register and Cancel buttons. onShow fills the product ID
 * from the registration and the version being upgraded from, and makes Upgrade the default button.
 * onFieldChanged enables Register only when the trimmed key is not blank, and makes it the default
 * button in that case. getTag returns "upgradev", the name RegistrationManager passes to showPage
 * for this page.
 */
package app.licence;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class UpgradePanel implements Validatable, Page
{
	private JPanel panel;
	JTextField productIdField;
	JTextField keyField;
	private JButton upgradeButton;
	private JButton registerButton;
	final RegistrationDialog owner;

	UpgradePanel (RegistrationDialog owner)
	{
		this.owner = owner;
		panel = new JPanel();
		panel.setLayout (new GridBagLayout());
		ButtonPanel buttonPanel;
		productIdField = owner.addField ("Product ID", panel, 0, false, this);
		owner.addMessage (panel, 1,
			"Please click 'Upgrade' to go to the upgrade page of the<br>" +
			"Examplesoft web site (https://examplesoft.example/upgradev.php)<br>" +
			"and use the Product ID displayed above to obtain an<br>" +
			"upgraded registration key.<br>");
		buttonPanel = owner.addButtonPanel (panel, 2);
		upgradeButton = buttonPanel.addButton ("Upgrade", new UpgradeLinkListener (this, owner));
		owner.addMessage (panel, 3,
			"Enter the upgraded registration key below and then click 'Register'.<br>");
		keyField = owner.addField ("New key", panel, 4, true, this);
		buttonPanel = owner.addButtonPanel (panel, 5);
		registerButton = buttonPanel.addButton ("Register", new KeyRegisterListener (this, owner));
		buttonPanel.addButton ("Cancel", owner.cancelAction);
	}

	@Override
	public final void onShow()
	{
		// The product ID is generated again on every show, so it follows the owner's current
		// registration and upgradeFrom.
		productIdField.setText (owner.registration.generateKey (owner.upgradeFrom));
		keyField.requestFocusInWindow();
		owner.rootPane.setDefaultButton (upgradeButton);
	}

	@Override
	public final void onFieldChanged()
	{
		boolean valid = !keyField.getText().trim().equals ("");
		registerButton.setEnabled (valid);
		// A blank key leaves Register disabled, and Enter triggers Upgrade instead.
		owner.rootPane.setDefaultButton (valid ? registerButton : upgradeButton);
	}

	@Override
	public final JPanel getPanel()
	{
		return panel;
	}

	@Override
	public final String getTag()
	{
		return "upgradev";
	}
}
