/*
 * Makes a Help action for one topic. Firing it passes that topic to HelpManager.showTopic, which
 * opens the page in the system browser or in the help browser.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Shows one help topic.
 */
final class HelpTopicAction extends AbstractAction
{
    private HelpManager manager;
    private String      topic;

    HelpTopicAction (HelpManager manager, String topic)
    {
        super ("Help");
        this.manager = manager;
        this.topic   = topic;
        // Tooltip and Alt+H mnemonic for any button built from this action.
        putValue (Action.SHORT_DESCRIPTION, "Show help for this window");
        putValue (Action.MNEMONIC_KEY, KeyEvent.VK_H);
    }

    @Override
    public final void actionPerformed (ActionEvent e)
    {
        HelpManager.showTopic (manager, topic);
    }
}
