package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Creates a file selector which shows the contents of a given
 * directory and a MessagePanel for error messages.
 * <p>
 * When saving, the user must confirm before an existing file is
 * overwritten.
 */
public class FileDialog
{
    final JFileChooser fileChooser;
    final AppDialog dialog;

    /** The status display for the file chooser */
    final MessagePanel statusBar;

    /** The selected file */
    File selectedFile = null;

    /** The file selected when the dialog was shown; it may be saved
     *  over without asking for confirmation */
    File lastSelected = null;

    /** true if configured for save, false if configured for open */
    boolean saveMode = false;

    private boolean confirmed = false;

    final Action overwriteAction;

    public FileDialog(FrameContainer parent)
    {
	// No accessory component is used by this public constructor.
	this(parent, null);
    }

    private FileDialog(FrameContainer parent, JComponent accessory)
    {
	statusBar = new MessagePanel("fc");
	dialog = AppDialog.create(parent);
	Container content = dialog.getContentPane();

	fileChooser = new DialogFileChooser(this);
	fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	// Starts browsing in the process's working directory.
	fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));

	content.add(fileChooser, BorderLayout.CENTER);
	content.add(statusBar, BorderLayout.SOUTH);
	dialog.pack();

	// Offered in the status bar when saving over an existing file; lets the user confirm the
	// overwrite.
	overwriteAction = new ApproveAction(this, "Overwrite");
	overwriteAction.putValue(Action.SHORT_DESCRIPTION, "Overwrite the file");
	overwriteAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);

	fileChooser.addActionListener(new ChooserActionListener(this));
	// Escape is bound on the root pane so it works wherever focus is in the dialog.
	UiSupport.bindKey(dialog.getRootPane(), "ESCAPE_KEY", 
	  KeyEvent.VK_ESCAPE, 0, new CancelAction(this));
    }

    public final void setSelectedFile(File file)
    {
	fileChooser.setSelectedFile(file);
    }

    private File showDialog(String title, String buttonText, String description)
    {
	dialog.setTitle(title);
	fileChooser.setApproveButtonText(buttonText);
	fileChooser.setApproveButtonToolTipText(description);
	statusBar.clear();
	// Remembered so that saving back to the file that was already selected needs no overwrite
	// confirmation.
	lastSelected = fileChooser.getSelectedFile();
	// Stays null unless a file is accepted, so the caller gets null when the dialog is dismissed.
	selectedFile = null;

	// Blocks here only if the dialog is modal; the return value is whatever selectedFile holds
	// once this call returns.
	dialog.setVisible(true);
	return selectedFile;
    }

    public final File showOpenDialog(String title, String buttonText, String description)
    {
	saveMode = false;
	confirmed = false;
	return showDialog(title, buttonText, description);
    }

    public final File showSaveDialog(String title, String buttonText, String description)
    {
	saveMode = true;
	confirmed = false;
	return showDialog(title, buttonText, description);
    }

    /**
     * Checks whether the file can be used in the current mode, showing
     * a message in the status bar if it cannot.
     */
    static boolean checkFile(FileDialog fileDialog, File file)
    {
	fileDialog.statusBar.clear();
	if (fileDialog.saveMode)
	{
	    // An existing file must be writable; a new file needs a writable parent directory.
	    if (file.exists())
	    {
		if (!file.canWrite())
		{
		    fileDialog.statusBar.showError(
		      "Can't write to file: Permission denied", new Action[0]);
		    return false;
		}
	    }
	    else
	    {
		File parent = file.getAbsoluteFile().getParentFile();
		// A null parent means a root path; the check is then skipped.
		if (parent != null && !parent.canWrite())
		{
		    fileDialog.statusBar.showError(
		      "Can't create file: Permission denied", new Action[0]);
		    return false;
		}
	    }
	}

	// Saving over an existing file needs confirmation.
	if (fileDialog.saveMode && file.exists()
	  && !file.equals(fileDialog.lastSelected))
	{
	    // Returns false so the save is not accepted until the user picks the overwrite action.
	    fileDialog.statusBar.showWarning("File exists",
	      fileDialog.overwriteAction);
	    return false;
	}

	// Opening needs a file that exists and can be read.
	if (!fileDialog.saveMode)
	{
	    if (!file.exists())
	    {
		fileDialog.statusBar.showError("File does not exist",
		  new Action[0]);
		return false;
	    }
	    if (!file.canRead())
	    {
		fileDialog.statusBar.showError(
		  "Can't read file: Permission denied", new Action[0]);
		return false;
	    }
	}
	return true;
    }
}
