/*
 * Opens the purchase web page with a product number built from the registration's edition and
 * product code.
 */
package app.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PurchaseListener implements ActionListener
{
   private FullLicencePage page;

   PurchaseListener(FullLicencePage page, RegistrationDialog owner)
   {
      this.page = page;
   }

   public final void actionPerformed(ActionEvent e)
   {
      // For example, edition 2 and product code 7 give (2 - 1) * 50 + 7 = 57, and edition 1 leaves
      // the product code unchanged.
      int product = (page.owner.registration.edition - 1)
         * 50 + page.owner.registration.productCode;

      RegistrationDialog.openWebPage("purchase.php", "product=" + product);
   }
}
