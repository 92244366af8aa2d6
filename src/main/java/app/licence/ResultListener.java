package app.licence;

/**
 * Callback from registration dialog.
 */

public interface ResultListener
{
   /**
    * Called with true once a registration key has been accepted, and with false otherwise.
    */
   void onResult(boolean registered);
}
