/*
 * When run, this Runnable clears the given message panel.
 */
package app.ui;

final class InvokeTask implements Runnable
{
  private MessagePanel messagePanel;

  InvokeTask (MessagePanel messagePanel)
  {
    this.messagePanel = messagePanel;
  }

  @Override
  public final void run ()
  {
    messagePanel.clear ();
  }
}
