/*
 * A Swing action that must run on the event dispatch thread. It shows the help topic named by the
 * owner's helpId, reading that value when clicked so later changes apply, and does nothing if
 * there is no help manager or no helpId.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.events.EventThreads;
import app.ui.HelpManager;

// ConfigurableAction: shows the page's current help topic.
//
final class ConfigurableAction
    extends AbstractAction
    {
    private ErrorMessagePanel owner;
    private HelpManager action;

    ConfigurableAction (ErrorMessagePanel owner, String name, HelpManager action)
        { super (name);
          this.owner  = owner;
          this.action = action;
        }

    @Override
    public final void actionPerformed (ActionEvent event)
        { EventThreads.assertEventDispatchThread();
          if (action == null || owner.helpId == null)
              return;
          action.showRelativeTopic (owner.helpId);
        }
    }
