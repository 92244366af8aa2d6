/*
 * Button or menu action that passes the help browser it holds to HelpBrowser.goForward when
 * triggered.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls the browser's apply operation.
 */
final class ApplyAction2 extends AbstractAction
{
    private HelpBrowser dialog;

    ApplyAction2(HelpBrowser dlg, String helpText)
    {
	// The text given becomes the action's name.
	super(helpText);
	dialog = dlg;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
	HelpBrowser.goForward(dialog);
    }
}
