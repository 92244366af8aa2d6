/*
 * Runs on a timer to recheck the stored registration. It reloads the registration and ends the JVM
 * if the registration file is missing or its modification time differs from
 * RegistrationManager.lastCheckTime. It then either exits or rewrites the licence file, depending
 * on evalState.
 */
package app.licence;

import java.io.File;
import java.util.TimerTask;

final class PeriodicCheckTask extends TimerTask
{
   private int productId;
   private int versionCode;

   PeriodicCheckTask(int productId, int versionCode)
   {
      this.productId = productId;
      this.versionCode = versionCode;
   }

   public final void run()
   {
      LicenceState registration = RegistrationManager.loadRegistration(
         productId, versionCode, true);
      File dir = RegistrationManager.getRegistrationDirectory();
      // When no registration directory is available, the file test is skipped and only the
      // evaluation state is checked.
      if (dir != null)
      {
         File file = new File(dir, RegistrationManager.registrationFileName(productId, versionCode));
         if (!file.exists()  ||  file.lastModified() != RegistrationManager.lastCheckTime())
         {
            System.exit(1);
         }
      }
      // States 1, 3, 5 and 6 end the process, state 2 rewrites the licence file, and any other
      // state does nothing.
      switch (registration.evalState)
      {
         case 1:
         case 3:
         case 5:
         case 6:
            System.exit(1);
            break;
         case 2:
            RegistrationManager.writeLicenceFile(registration);
            break;
         default:
            // ignore
            break;
      }
   }
}
