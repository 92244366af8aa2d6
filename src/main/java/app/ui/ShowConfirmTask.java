/*
 * Stores a title, message and actions, and passes them to the message panel's showInfo when run.
 */
package app.ui;

import javax.swing.Action;

final class ShowConfirmTask implements Runnable
{
  private String             title;
  private String             message;
  private Action []          actions;
  private MessagePanel       messagePanel;
  
  ShowConfirmTask (MessagePanel   messagePanel,
                   String         title,
                   String         message,
                   Action []      actions)
  {
    this.messagePanel = messagePanel;
    this.title = title;
    this.message = message;
    this.actions = actions;
  }
  
  @Override
  public final void run ()
  {
    // Uses the arguments captured at construction, not their values at run time.
    messagePanel.showInfo (title, message, actions);
  }
}
