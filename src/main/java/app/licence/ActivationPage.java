package app.licence;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Shown, tagged "date", when a key matches but today's date lies outside the days in which it can
 * be registered. The key is not accepted; the page offers only Cancel.
 */
final class ActivationPage implements Page
{
   final RegistrationDialog owner;
   private JButton          cancelButton;
   private JPanel           panel;

   ActivationPage(RegistrationDialog owner)
   {
      this.owner = owner;

      // Row 0 of the grid holds the message and row 1 holds the buttons.
      panel = new JPanel();
      panel.setLayout(new GridBagLayout());

      owner.addMessage(panel, 0,
         "The registration key cannot be registered on today's date.<br><br>"
         + "Please check the date set on this computer, or obtain a new<br>"
         + "registration key for " + owner.productName + ".<br>");

      ButtonPanel buttons = owner.addButtonPanel(panel, 1);
      // Cancel shares the dialog's cancel action, so it behaves the same as Escape or closing the
      // window.
      cancelButton = buttons.addButton("Cancel", owner.cancelAction);
   }

   public final void onShow()
   {
      // Cancel is the only button, so Enter also cancels.
      owner.rootPane.setDefaultButton(cancelButton);
   }

   public final JPanel getPanel()
   {
      return panel;
   }

   public final String getTag()
   {
      return "date";
   }
}
