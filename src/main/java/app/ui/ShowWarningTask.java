package app.ui;

import javax.swing.Action;

/**
 * Shows a warning with actions on the message panel when run, so it can be queued onto another
 * thread.
 */
final class ShowWarningTask implements Runnable
{
  private String             title;
  private String             message;
  private Action []          actions;
  private MessagePanel       messagePanel;
  
  ShowWarningTask (MessagePanel   messagePanel,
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
    messagePanel.showWarning (title, message, actions);
  }
}
