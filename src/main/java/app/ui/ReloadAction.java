/*
 * A Swing action with the given name; performing it clears the message panel and does nothing
 * else.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReloadAction extends AbstractAction
{
  private MessagePanel messagePanel;

  ReloadAction (MessagePanel messagePanel, String name)
  {
    super (name);
    this.messagePanel = messagePanel;
  }

  @Override
  public final void actionPerformed (ActionEvent e)
  {
    messagePanel.clear ();
  }
}
