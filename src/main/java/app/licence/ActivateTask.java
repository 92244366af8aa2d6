/*
 * Bundles the product id, user name, key text and listener for an upgrade so that run can hand
 * them unchanged to RegistrationManager.startUpgrade whenever this Runnable is executed.
 */
package app.licence;

final class ActivateTask implements Runnable
{
   private int          productId;
   private String       userName;
   private String       keyText;
   private ResultListener callback;

   ActivateTask(int productId, String userName, String keyText, ResultListener callback)
   {
      this.productId = productId;
      this.userName = userName;
      this.keyText = keyText;
      this.callback = callback;
   }

   public final void run()
   {
      RegistrationManager.startUpgrade(productId, userName, keyText, callback);
   }
}
