/*
 * When a help manager was given, performing this action opens the help topic named by the message
 * panel's helpId. If either is null, it does nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.events.EventThreads;

final class ApplyAction extends AbstractAction
{
  private HelpManager handler;
  private MessagePanel messagePanel;

  ApplyAction (MessagePanel messagePanel, String name, HelpManager handler)
  {
    super (name);
    this.messagePanel = messagePanel;
    this.handler = handler;
  }

  @Override
  public final void actionPerformed (ActionEvent e)
  {
    // The message panel is read here, so this must run on the event dispatch thread.
    EventThreads.assertEventDispatchThread ();
    if (handler != null)
    {
      if (messagePanel.helpId != null)
        handler.showRelativeTopic (messagePanel.helpId);
    }
  }
}
