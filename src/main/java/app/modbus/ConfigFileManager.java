package app.modbus;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;

import app.ui.FileDialog;
import app.ui.IconFrame;
import app.ui.MessagePanel;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.ExceptionText;
import xmlconfig.XmlFiles;

/**
 * Class to manage loading and saving of configuration files.
 */
public final class ConfigFileManager {

	private final DeviceSettings config;

	private final FileDialog fileHelper;

	final IconFrame fileChooser;

	final MessagePanel messages;

	private final AppInfo fileNamer;

	private final RegisterList session;

	/**
	 * Create a file manager
	 * 
	 * @param config
	 *            The current configuration
	 * @param fileNamer
	 *            The factory for file names
	 * @param context
	 *            The context to use
	 */
	public ConfigFileManager(DeviceSettings config, AppInfo fileNamer,
			CommandHost context) {
		this.config = config;
		this.fileNamer = fileNamer;
		fileChooser = context.getFrame();
		messages = context.getStatusBar();
		session = config.getRegisters();
		fileHelper = new FileDialog(fileChooser);
	}

	private void loadFile(File file) throws IOException, CsvSyntaxException {
		DeviceSettings input = config;
		MessagePanel output = messages;
		SettingsParser handler = new SettingsParser(input, output);
		XmlFiles.parseFile("modsak", handler, file);
	}

	/**
	 * Create a temp file containing current config.
	 * 
	 * @return The temp file, or null if can't create it
	 */
	public final File createTempConfigFile() {
		try {
			// The application name is the temp file prefix; File.createTempFile needs a prefix of
			// at least three characters.
			File tempFile = File.createTempFile(fileNamer.getName(), null);
			if (trySave(tempFile))
				return tempFile;
			// A partly written temp file is deleted rather than returned.
			tempFile.delete();
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Load a config file, no UI interaction on error.
	 * 
	 * @param file
	 *            The file to load, or null to do nothing.
	 */
	public final void loadSilently(File file) {
		if (file == null)
			return;
		// The session is suspended during the load; only a successful loadConfig resumes it.
		if (session != null)
			session.suspend();
		// The model is cleared first so the loaded file replaces it rather than adding to it.
		config.getRegisters().clear();
		try {
			loadFile(file);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Load a config file, reporting errors to the user. On error the
	 * previous configuration is restored.
	 * 
	 * @param file
	 *            The file to load
	 * @return true if successful, false if not
	 */
	public final boolean loadConfig(File file) {
		fileHelper.setSelectedFile(file);
		// The current configuration is snapshotted so it can be restored if loading fails; it may
		// be null, and then nothing is restored.
		File tempFile = createTempConfigFile();
		try {
			loadFile(file);
			if (session != null)
				session.rebuildIndex();
			return true;
		} catch (CsvSyntaxException e) {
			loadSilently(tempFile);
			messages.showError("Can't load from " + file.getPath() + "\n"
					+ e.getMessage(), new Action[0]);
			return false;
		} catch (IOException e) {
			loadSilently(tempFile);
			messages.showError("Can't load configuration\n"
					+ ExceptionText.describe(e), new Action[0]);
			return false;
		} finally {
			// The snapshot is deleted in every case, once it has been reloaded if needed.
			if (tempFile != null)
				tempFile.delete();
		}
	}

	/**
	 * Show the load dialog
	 */
	public final void showLoadDialog() {
		messages.showPlain("4");
		String description = fileNamer.getName()
				+ ": Load Configuration";
		File file = fileHelper.showOpenDialog(description, "Load",
				"Load configuration from selected file");
		if (file != null) {
			messages.clear();
			messages.showMessage("Loading configuration ...", new Action[0]);
			// Deferred so the "Loading" message is painted before the load blocks the event
			// thread.
			EventQueue.invokeLater(new LoadConfigTask(this, file));
		}
	}

	/**
	 * Save configuration to given file.
	 * 
	 * @param file
	 *            The file to use.
	 * @return True if succeeded, false if error occurred
	 */
	final boolean trySave(File file) {
		try {
			XmlFiles.writeFile("modsak", config, file);
			return true;
		} catch (IOException e) {
			messages.showError("Can't save configuration\n"
					+ ExceptionText.describe(e), new Action[0]);
			return false;
		}
	}

	/**
	 * Show the save dialog
	 */
	public final void showSaveDialog() {
		messages.showPlain("5");
		String description = fileNamer.getName()
				+ ": Save Configuration";
		File file = fileHelper.showSaveDialog(description, "Save",
				"Save configuration to selected file");
		if (file != null) {
			messages.clear();
			messages.showMessage("Saving configuration ...", new Action[0]);
			// Deferred so the "Saving" message is shown first.
			EventQueue.invokeLater(new SaveConfigTask(this, file));
		}
	}
}
