/*
 * Hides the file dialog without setting a result; the assertion records that selectedFile is
 * expected to still be null when cancelling.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction
{
    private FileDialog dialog;
    
	CancelAction (FileDialog dialog)
	{
	    super();
		this.dialog = dialog;
	}


	@Override
	public final void actionPerformed (final ActionEvent e)
	{
        assert (dialog.selectedFile == null);
        dialog.dialog.setVisible (false);
	}
}
