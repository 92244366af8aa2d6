/*
 * Opens the upgrade web page, passing the upgrade panel's product id text, trimmed and
 * URL-encoded, as the code parameter.
 */
package app.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpgradeLinkListener implements ActionListener
{
   private UpgradePanel page;

   UpgradeLinkListener(UpgradePanel page, RegistrationDialog owner)
   {
      this.page = page;
   }

   public final void actionPerformed(ActionEvent e)
   {
      RegistrationDialog.openWebPage("upgradev.php",
         "code=" + RegistrationDialog.encode(page.productIdField.getText()));
   }
}
