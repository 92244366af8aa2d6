/*
 * Action that flips Swing's shared ToolTipManager between enabled and disabled, switching tooltips
 * on or off for every component it manages.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ToolTipManager;

/**
  * Action that turns tooltips on or off.
  */
final class ToggleTooltipAction extends AbstractAction
{
    ToggleTooltipAction(String name)
    {
	super(name);
    }

    @Override
    public final void actionPerformed(ActionEvent action)
    {
	ToolTipManager m = ToolTipManager.sharedInstance();
	m.setEnabled(!m.isEnabled());
    }
}
