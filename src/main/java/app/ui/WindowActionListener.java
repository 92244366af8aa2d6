/*
 * When an action fires, hands the owner's frame to the owner's window handler, which decides what
 * happens to the frame.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WindowActionListener implements ActionListener
{
    private FrameWindow owner;
    
    
    WindowActionListener (FrameWindow owner) { this.owner = owner; }
    

    @Override
    public final void actionPerformed (final ActionEvent e)
    {
        owner.handler.onWindow (owner.frame);
    }
}
