/*
 * Sends the closing event of an AppDialog to the dialog's close handler.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseAdapter extends WindowAdapter
{
    private AppDialog dialog;


    DialogCloseAdapter (final AppDialog dialog)
    {
        this.dialog = dialog;
    }


    @Override
    public final void windowClosing (final WindowEvent e)
    {
        // The handler is read at each close, so a handler replaced later takes effect.
        dialog.closeHandler.onWindow (dialog);
    }
}
