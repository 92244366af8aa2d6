/*
 * Bundles the product id, user name, key text and listener for a registration so that run can hand
 * them unchanged to RegistrationManager.startRegistration whenever this Runnable is executed.
 */
package app.licence;

final class ValidateTask implements Runnable
{
   private int          productId;
   private String       userName;
   private String       keyText;
   private ResultListener callback;

   ValidateTask(int productId, String userName, String keyText, ResultListener callback)
   {
      this.productId = productId;
      this.userName = userName;
      this.keyText = keyText;
      this.callback = callback;
   }

   public final void run()
   {
      RegistrationManager.startRegistration(productId, userName, keyText, callback);
   }
}
