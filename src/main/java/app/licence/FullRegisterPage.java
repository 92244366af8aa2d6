/*
 * Builds the card on which a user gets and enters a full registration key. Rows 0 to 3 show
 * read-only user, company, licence and product id fields, which onShow refills from the dialog's
 * shared state. Row 5 holds a Get key button and row 8 holds Register and Cancel buttons.
 * onFieldChanged enables Register and moves the default button depending on whether the editable
 * key field holds text.
 */
package app.licence;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class FullRegisterPage implements Validatable, Page
{
   final RegistrationDialog owner;
   /**
    * These fields are package-visible so that the action objects given this page can read them.
    */
   JTextField               userField;
   JTextField               companyField;
   JTextField               licenceField;
   JTextField               productIdField;
   JTextField               keyField;
   private JButton          getKeyButton;
   private JButton          registerButton;
   private JPanel           panel;

   /**
    * GridBagLayout rows are numbered explicitly in order from 0 to 8, so inserting a row means
    * renumbering every row below it.
    */
   FullRegisterPage(RegistrationDialog owner)
   {
      this.owner = owner;

      panel = new JPanel();
      panel.setLayout(new GridBagLayout());

      // Add user input

      userField = owner.addField("User", panel, 0, false, this);

      // Add company input

      companyField = owner.addField("Company", panel, 1, false, this);

      // Add licence input

      licenceField = owner.addField("Licence", panel, 2, false, this);

      // Add product id input

      productIdField = owner.addField("Product ID", panel, 3, false, this);

      // Add instructions

      owner.addMessage(panel, 4,
         "Please click 'Get key' to go to the registration page of the<br>"
         + "Acmesoft web site (https://vendor.example/full_register.php)<br>"
         + "and use the details displayed above to obtain a full<br>"
         + "registration key.<br>");

      // Add fetch buttons

      ButtonPanel buttons = owner.addButtonPanel(panel, 5);
      getKeyButton = buttons.addButton("Get key",
         new FullRegisterAction(this, owner));

      // add instructions

      owner.addMessage(panel, 6,
         "Enter the full registration key below and then"
         + " click 'Register'.<br>");

      // Add key input

      keyField = owner.addField("Key", panel, 7, true, this);

      // Add register buttons

      buttons = owner.addButtonPanel(panel, 8);
      registerButton = buttons.addButton("Register",
         new FullRegisterKeyAction(this, owner));
      // Cancel reuses the dialog-wide cancel action, the same one that Escape triggers.
      buttons.addButton("Cancel", owner.cancelAction);
   }

   /**
    * The fields are refilled on every show, so they reflect whatever DetailsSubmitListener stored
    * just before switching to "full2".
    */
   public final void onShow()
   {
      userField.setText(owner.registration.savedUserName);
      companyField.setText(owner.registration.savedCompanyName);
      licenceField.setText(owner.keyText);
      // The product id is derived from the registration together with upgradeFrom, which is null
      // when this is not an upgrade.
      productIdField.setText(owner.registration.generateKey(owner.upgradeFrom));
      keyField.requestFocusInWindow();
      // Get key is the default button until a key is typed, because Register starts out without a
      // key.
      owner.rootPane.setDefaultButton(getKeyButton);
   }

   /**
    * Only the key field decides validity; a key made only of spaces counts as empty. Once text is
    * present, Enter triggers Register instead of Get key.
    */
   public final void onFieldChanged()
   {
      boolean goodInput = !keyField.getText().trim().equals("");
      registerButton.setEnabled(goodInput);
      owner.rootPane.setDefaultButton(goodInput ? registerButton : getKeyButton);
   }

   public final JPanel getPanel()
   {
      return panel;
   }

   public final String getTag()
   {
      // This tag must match the string that DetailsSubmitListener passes to showPage.
      return "full2";
   }
}
