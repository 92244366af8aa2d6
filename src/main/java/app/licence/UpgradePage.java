package app.licence;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Shown by startUpgrade, tagged "upgradel", when the full licence has a mode other than 0. It
 * offers to register again for another licence; it accepts no key itself.
 */
final class UpgradePage implements Page
{
   final RegistrationDialog owner;
   private JButton          retryButton;
   private JPanel           panel;

   UpgradePage(RegistrationDialog owner)
   {
      this.owner = owner;

      panel = new JPanel();
      // As on the other pages, row 0 of the grid holds the message and row 1 holds the buttons.
      panel.setLayout(new GridBagLayout());

      owner.addMessage(panel, 0,
         owner.productName + " is registered with a full licence that can be upgraded.<br><br>"
         + "To upgrade it, click 'Retry' to purchase and register<br>"
         + "a new licence.<br>");

      ButtonPanel buttons = owner.addButtonPanel(panel, 1);
      // Retry is given both this page and the dialog. Cancel reuses the dialog's shared cancel
      // action.
      retryButton = buttons.addButton("Retry", new RetryActionListener(this, owner));
      buttons.addButton("Cancel", owner.cancelAction);
   }

   public final void onShow()
   {
      // Retry is the default here, unlike on the date page, so Enter picks it.
      owner.rootPane.setDefaultButton(retryButton);
   }

   public final JPanel getPanel()
   {
      return panel;
   }

   public final String getTag()
   {
      return "upgradel";
   }
}
