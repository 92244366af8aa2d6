/*
 * Action that hands its container to the owner's window handler, so closing through this action
 * follows the same rule as closing through the window itself.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseWindowAction extends AbstractAction
{
    private FrameContainer dialog;
    private FrameWindow owner;
    
    
    CloseWindowAction (FrameWindow owner, final FrameContainer dialog)
    {
    	super ();
    	this.owner  = owner;
    	this.dialog = dialog;
    }
	
	
	@Override
	public final void actionPerformed (final ActionEvent e)
	{
		owner.handler.onWindow (dialog);
	}
}
