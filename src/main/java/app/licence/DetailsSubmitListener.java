/*
 * Handles submission of the full licence page. It copies the trimmed user, company and licence
 * text into the dialog's shared state and shows an error box if any of them is blank. Otherwise it
 * saves the registration and moves to the "full2" card when the licence text passes
 * RegistrationDialog.isValidKey, or to "eval2" when it does not.
 */
package app.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class DetailsSubmitListener implements ActionListener
{
   private FullLicencePage page;

   DetailsSubmitListener(FullLicencePage page, RegistrationDialog owner)
   {
      this.page = page;
   }

   public final void actionPerformed(ActionEvent e)
   {
      // Trimming first means text made only of spaces counts as blank in the test below.
      page.owner.registration.savedUserName = page.userField.getText().trim();
      page.owner.registration.savedCompanyName = page.companyField.getText().trim();
      page.owner.keyText = page.licenceField.getText().trim();
      if (page.owner.registration.savedUserName.equals("")
         ||
         page.owner.registration.savedCompanyName.equals("")
         ||
         page.owner.keyText.equals(""))
      {
         JOptionPane.showMessageDialog(page.owner.frame,
            "You must enter a user name, a company name, and the licence number",
            "Error",
            JOptionPane.ERROR_MESSAGE);
      }
      else
      {
         // The registration is saved before the page changes, so the entered names persist
         // whichever card follows.
         RegistrationManager.saveRegistration(page.owner.registration);
         // isValidKey checks only the second character and the decodability of the rest. For
         // example, "xc" followed by a decodable remainder goes to "full2".
         if (!page.owner.keyText.equals("")  &&  RegistrationDialog.isValidKey(page.owner.keyText))
         {
            page.owner.showPage("full2");
         }
         else
         {
            page.owner.showPage("eval2");
         }
      }
   }
}
