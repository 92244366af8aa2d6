/*
 * Handles the Register button of the upgrade panel. It parses the typed key and accepts it only if
 * it is a lifetime key that matches the stored registration and its active user and company names.
 * On acceptance it activates and saves the registration, hides the frame and reports success to
 * the caller.
 */
package app.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class KeyRegisterListener implements ActionListener
{
   private UpgradePanel page;

   KeyRegisterListener(UpgradePanel page, RegistrationDialog owner)
   {
      this.page = page;
   }

   public final void actionPerformed(ActionEvent e)
   {
      String keyText;
      // The key text is trimmed, so input made only of spaces gets the blank-key error rather than
      // a parse attempt.
      if ((keyText = page.keyField.getText().trim()).equals(""))
      {
         JOptionPane.showMessageDialog(page.owner.frame,
            "You must enter a registration key",
            "Error",
            JOptionPane.ERROR_MESSAGE);
      }
      else
      {
         // The parsed key is stored on the dialog even when it is null or later rejected.
         page.owner.key = LicenceKey.parse(keyText);
         // The null test comes first because parse returns null for many malformed keys. The match
         // uses registration.userName and companyName, not the saved names edited on other pages.
         if (page.owner.key != null
            &&
            page.owner.key.isLifetime()
            &&
            page.owner.key.matches(page.owner.registration,
               page.owner.registration.userName,
               page.owner.registration.companyName))
         {
            // The registration is activated and saved before the listener is told, so the caller
            // sees the stored state already updated.
            page.owner.registration.activate(page.owner.key);
            RegistrationManager.saveRegistration(page.owner.registration);
            page.owner.frame.setVisible(false);
            page.owner.callback.onResult(true);
         }
         else
         {
            JOptionPane.showMessageDialog(page.owner.frame,
               "Invalid key",
               "Error",
               JOptionPane.ERROR_MESSAGE);
         }
      }
   }
}
