/*
 * Sends a window-close request for the given container to the owner's window handler, so that
 * handler decides what closing the window does.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseWindowAdapter extends WindowAdapter
{
    private FrameContainer dialog;
    private FrameWindow owner;
    
    
    CloseWindowAdapter (FrameWindow owner, final FrameContainer dialog)
    {
        super ();
        this.owner  = owner;
        this.dialog = dialog;
    }


    @Override
    public final void windowClosing (final WindowEvent e)
    {
    	owner.handler.onWindow (dialog);
    }
}
