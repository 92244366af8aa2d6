package app.licence;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancel, No on the reminder, Escape and closing the window. A running evaluation continues, a
 * full licence just closes the dialog, and in any other state the program may not run, so it ends
 * without calling back. The event may be null.
 */
final class CancelAction extends AbstractAction
{
   private RegistrationDialog owner;
   private LicenceState       registration;
   private ResultListener     callback;

   CancelAction(RegistrationDialog owner, LicenceState registration, ResultListener callback)
   {
      this.owner = owner;
      this.registration = registration;
      this.callback = callback;
   }

   public final void actionPerformed(ActionEvent e)
   {
      // Only the evaluation case calls back, and it passes false. The full-licence case just hides
      // the frame.
      switch (registration.evalState)
      {
         case 2:
            owner.frame.setVisible(false);
            if (registration.needsReset)
            {
               // The state is saved before the check is scheduled, and only when a reset is
               // pending.
               RegistrationManager.saveRegistration(registration);
            }
            RegistrationManager.scheduleCheck(registration.productCode, registration.edition);
            callback.onResult(false);
            break;
         case 4:
            owner.frame.setVisible(false);
            break;
         default:
            // Ends the JVM with status 9. The frame is not hidden and no callback runs.
            System.exit(9);
            break;
      }
   }
}
