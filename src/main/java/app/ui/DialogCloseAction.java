/*
 * Action that closes the help browser it holds by calling HelpBrowser.close, the same step
 * CloseListener takes on a window-closing request.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that closes the dialog.
 */
final class DialogCloseAction extends AbstractAction
{
    private HelpBrowser dialog;

    DialogCloseAction(HelpBrowser dlg, String helpText)
    {
	super(helpText);
	dialog = dlg;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
	HelpBrowser.close(dialog);
    }
}
