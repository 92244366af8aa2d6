/*
 * Runs a register export to one file for the main window, showing the wait cursor while it works.
 * "Registers exported" appears in the status bar only when exportFile returns true. The finally
 * block restores the default cursor even if the export throws.
 */
package app.modbus;

import java.awt.Cursor;
import java.io.File;

import javax.swing.Action;

final class RegisterExportTask implements Runnable
{
    private File file;
    private MainFrame owner;
        
    RegisterExportTask(MainFrame owner, File file)
    {
        this.owner = owner;
        this.file = file;
    }
    
    @Override
    public final void run()
    {
        owner.frame.setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            if (owner.exportFile(file))
                owner.statusBar.showMessage(
                    "Registers exported", new Action[0]);
        }
        finally
        {
            owner.frame.setCursor(
                Cursor.getDefaultCursor());
        }
    }

}
