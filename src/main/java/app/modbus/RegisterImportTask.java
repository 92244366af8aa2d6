/*
 * Runs a register import from one file through the static MainFrame.runImport, showing the wait
 * cursor meanwhile. The status message appears only on a true result. The finally block puts the
 * default cursor back even if the import throws.
 */
package app.modbus;

import java.awt.Cursor;
import java.io.File;

import javax.swing.Action;

final class RegisterImportTask implements Runnable
{
    private File file;
    private MainFrame owner;

    RegisterImportTask(MainFrame owner, File file)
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
            if (MainFrame.runImport(owner, file))
                owner.statusBar.showMessage("Registers imported", new Action[0]);
        }
        finally
        {
            owner.frame.setCursor(Cursor.getDefaultCursor());
        }
    }
}
