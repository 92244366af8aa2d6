/*
 * Window listener that closes its help browser through HelpBrowser.close when the user asks to
 * close the window.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseListener extends WindowAdapter
{
    private HelpBrowser dialog;

    CloseListener(HelpBrowser dlg)
    {
	super();
	dialog = dlg;
    }

    @Override
    public final void windowClosing(WindowEvent e)
    {
	HelpBrowser.close(dialog);
    }
}
