/*
 * Builds the card that warns how many days remain in an evaluation and asks whether to buy a
 * licence or an upgrade. Yes moves to the matching purchase card, and No runs the dialog's cancel
 * action.
 */
package app.licence;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

final class RemindPage implements Page
{
   final RegistrationDialog owner;
   private JButton          yesButton;
   private JPanel           panel;

   RemindPage(RegistrationDialog owner)
   {
      this.owner = owner;

      panel = new JPanel();
      panel.setLayout(new GridBagLayout());

      // The day count is read once, when the dialog is built, and onShow does not refresh it.
      int remainingDays = owner.registration.remainingDays();
      String message = "Your evaluation period for " + owner.productName + "<br>"
         + "will expire ";
      // One day or less, including zero or negative counts, is reported as today; a count of 3
      // reads "in 3 days."
      if (remainingDays <= 1)
      {
         message += "today.";
      }
      else
      {
         message += "in " + remainingDays + " days.<br>";
      }
      message += "<br>To continue using " + owner.productName
         + " after the<br>";
      message += " evaluation period, you need to purchase<br>";
      // The wording follows upgradeFrom, using the same test that chooses the Yes target below.
      if (owner.upgradeFrom == null)
      {
         message += " a product licence.<br><br>Do you want to purchase a licence now?<br>";
      }
      else
      {
         message += " an upgrade.<br><br>Do you want to purchase an upgrade now?<br>";
      }

      // Add information message

      owner.addMessage(panel, 0, message);

      // Add buttons

      ButtonPanel buttons = owner.addButtonPanel(panel, 1);
      yesButton = buttons.addButton("Yes",
         new ActionListener()
         {
            public final void actionPerformed(ActionEvent e)
            {
               owner.showPage(owner.upgradeFrom == null ? "full1" : "upgradev");
            }
         });
      buttons.addButton("No", owner.cancelAction);
   }

   public final void onShow()
   {
      // Yes is the default button, so pressing Enter accepts the offer.
      owner.rootPane.setDefaultButton(yesButton);
   }

   public final JPanel getPanel()
   {
      return panel;
   }

   public final String getTag()
   {
      return "remind";
   }
}
