/*
 * Runnable that loads a configuration file through ConfigFileManager and shows a wait cursor on
 * the manager's file chooser while it runs.
 */
package app.modbus;

import java.awt.Cursor;
import java.io.File;

import javax.swing.Action;

final class LoadConfigTask implements Runnable {
    private File file;
    private ConfigFileManager manager;

    LoadConfigTask(ConfigFileManager configFileManager, File file) {
        this.manager = configFileManager;
        this.file = file;
    }

    @Override
    public final void run() {
        // The finally block restores the default cursor even if loading throws.
        this.manager.fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The success message appears only when loadConfig returns true; a false result shows
            // no message.
            if (this.manager.loadConfig(this.file)) {
                this.manager.messages.showMessage("Configuration loaded", new Action[0]);
            }
        } finally {
            this.manager.fileChooser.setCursor(Cursor.getDefaultCursor());
        }
    }
}
