/*
 * Action that passes the help browser it holds to HelpBrowser.goBack when triggered; the given
 * text becomes the action's name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls the browser's reset operation.
 */
final class ResetAction extends AbstractAction
{
    private HelpBrowser dialog;

    ResetAction(HelpBrowser dlg, String helpText)
    {
	super(helpText);
	dialog = dlg;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
	HelpBrowser.goBack(dialog);
    }
}
