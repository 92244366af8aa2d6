/*
 * Handles the file chooser's approve and cancel commands and closes the dialog only once the
 * outcome is settled: an approved file is stored as the result, and a cancel leaves the result
 * empty.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class ChooserActionListener implements ActionListener
{
    private FileDialog dialog;
    

	ChooserActionListener (FileDialog dialog) { this.dialog = dialog; }
    

    @Override
    public final void actionPerformed (final ActionEvent ev)
    {
        final String command = ev.getActionCommand ();

        if (command.equals ("ApproveSelection"))
        {
            final File file = dialog.fileChooser.getSelectedFile ();
            // When no file is selected, or checkFile rejects the selection, the dialog stays open
            // so the user can choose again.
            if (file == null)
                return;
            if (!FileDialog.checkFile (dialog, file))
                return;
            dialog.selectedFile = file;
        }
        else if (command.equals ("CancelSelection"))
        {
            assert (dialog.selectedFile == null);
        }
        else
        {
            // Any other command leaves the dialog as it is.
            return;
        }
        dialog.dialog.setVisible (false);
    }
}
