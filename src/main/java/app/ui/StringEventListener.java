/*
 * On every change event, this listener shows its fixed text as a plain message. The event itself
 * is ignored.
 */
package app.ui;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class StringEventListener implements ChangeListener
{
  private String text;
  private MessagePanel messagePanel;

  StringEventListener (MessagePanel messagePanel, String value)
  {
    this.messagePanel = messagePanel;
    this.text = value;
  }

  @Override
  public final void onChange (ChangeEvent e)
  {
    messagePanel.showPlain (text);
  }
}
