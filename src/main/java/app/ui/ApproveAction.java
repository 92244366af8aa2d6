/*
 * Button action that stores the chooser's current selection, which may be null, as the dialog's
 * result and then hides the dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ApproveAction extends AbstractAction
{
    private FileDialog owner;
    
    ApproveAction (FileDialog owner, final String title)
    {
        super (title);
        this.owner = owner;
    }
    

    @Override
    public final void actionPerformed (final ActionEvent e)
    {
        owner.selectedFile = owner.fileChooser.getSelectedFile ();
        owner.dialog.setVisible (false);
    }
}
