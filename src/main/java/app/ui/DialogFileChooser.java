package app.ui;

import java.io.File;

import javax.swing.JFileChooser;

final class DialogFileChooser extends JFileChooser
{
    private FileDialog dialog;
    
    DialogFileChooser (FileDialog dialog)
    {
        super ();
        this.dialog = dialog;
    }
    

    @Override
    public final void setCurrentDirectory (final File newValue)
    {
        // Navigating or selecting a file clears any status message left from an earlier attempt.
        // JFileChooser's constructor calls this before the dialog is known.
        if (dialog != null)
            dialog.statusBar.clear ();
        super.setCurrentDirectory (newValue);
    }
    

    @Override
    public final void setSelectedFile (final File file)
    {
        dialog.statusBar.clear ();
        super.setSelectedFile (file);
    }
}
