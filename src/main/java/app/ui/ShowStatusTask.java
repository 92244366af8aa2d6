/*
 * Stores a text and shows it on the message panel through showPlain when run.
 */
package app.ui;

final class ShowStatusTask implements Runnable
{
  private String             text;
  private MessagePanel       messagePanel;
  
  ShowStatusTask (MessagePanel   messagePanel,
                  String         text)
  {
    this.messagePanel = messagePanel;
    this.text = text;
  }

  @Override
  public final void run ()
  {
    messagePanel.showPlain (text);
  }
}
