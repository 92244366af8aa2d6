/*
 * Builds and runs the main window of a Modbus register tool and serves as the CommandHost that
 * other panels query for connection state, the frame, help and the status bar. start configures
 * the platform, a console log and a crash handler, then queues a StartupTask on the Swing event
 * thread. The static helpers createModel, createBackend and createGui fill in the shared fields
 * and must run in that order: the backend reads appModel, and the GUI reads connectionHandler,
 * registers and the cached properties. File work such as importing, exporting, saving the trace
 * and loading configurations reports failures on the status bar and returns false.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import app.ui.CrashHandler;
import app.ui.FileDialog;
import app.ui.HelpManager;
import app.ui.IconFrame;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import modbus.Tracer;
import uk.co.norrotec.util.ConsoleLog;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.ExceptionText;
import uk.co.norrotec.util.LogSink;
import uk.co.norrotec.util.Property;

public class MainFrame implements CommandHost {
	final AppInfo appInfo;
	/**
	 * Only read by createGui: if it is set when the Help menu is built, the "Register..." item is
	 * created disabled.
	 */
	boolean connectedFlag = false;
	boolean exportingFlag = false;
	// Set by the -auto option: connect once startup has finished.
	boolean autoStart = false;
	IconFrame frame;
	ConfigFileManager registerImporter;
	FileDialog saveFileChooser;
	FileDialog openFileChooser;
	ConfigWindow runner;
	MessagePanel statusBar;
	Image windowIcon;
	RegisterPanel registerView;
	Action exitAction;
	Action runAction;
	JToggleButton runToggleButton;
	JCheckBoxMenuItem runMenuItem;
	Action traceAction;
	Action pollAction;
	Action rawTraceAction;
	Action logReadsAction;
	Action logWritesAction;
	Action loadConfigAction;
	Action saveConfigAction;
	Action saveTraceAction;
	Action exportRegistersAction;
	Action importRegistersAction;
	Action addRegisterAction;
	Action editRegisterAction;
	Action deleteRegistersAction;
	Action deleteAllRegistersAction;
	Action configurationAction;
	Action commandsAction;
	Action sendCommandAction;
	Action useBrowserAction;
	JPopupMenu popupMenu;
	JMenu viewMenu;
	Action readAction;
	Action writeAction;
	Action pollOnceAction;
	Action viewTraceAction;
	RegisterList registers;
	DeviceSettings appModel;
	Property traceEvents;
	Property pollEvents;
	Property rawTraceEvents;
	Property readLogEvents;
	Property writeLogEvents;
	Property helpConfig;
	TraceWindow traceWindow;
	Tracer registerListener;
	HelpManager helpViewer;
	Backend connectionHandler;
	/**
	 * start sets this to a ConsoleLog, so a DeviceSettings built by createModel before createGui
	 * finishes receives that console log; the end of createGui points the field at the status bar.
	 */
	LogSink statusPanel;
	/**
	 * Created in start and handed to the Backend by createBackend, so start must run before the
	 * backend is built.
	 */
	Thread.UncaughtExceptionHandler exceptionHandler;
	/**
	 * Current connection state; its connected, ready and busy fields answer isConnected, isReady
	 * and isRunning and drive updateActionStates.
	 */
	ConnectionFlags options = new ConnectionFlags(false, true, true, false);
	/**
	 * Holds the CommandListeners registered through addPanel.
	 */
	ListenerRegistry settings = new ListenerRegistry();
	JMenuItem registerHelpItem;

	public MainFrame(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	@Override
	public final void addPanel(CommandListener listener) {
		// The new listener is registered and then immediately given the current flags, so a panel
		// added at any time starts in step with the connection state rather than waiting for the
		// next change.
		settings.addListener(listener);
		listener.flagsChanged(options);
	}

	// CommandHost implementation
	@Override
	public final boolean isConnected() {
		return options.connected;
	}

	@Override
	public final boolean isReady() {
		return options.ready;
	}

	@Override
	public final boolean isRunning() {
		return options.busy;
	}

	@Override
	public final IconFrame getFrame() {
		return frame;
	}

	@Override
	public final AppInfo getAppInfo() {
		return appInfo;
	}

	@Override
	public final HelpManager getHelpManager() {
		return helpViewer;
	}

	@Override
	public final Action getAction(String id) {
		// Delegates to the help manager, so the id names a help topic and the returned action
		// shows help rather than running a command.
		return helpViewer.createHelpAction(id);
	}

	@Override
	public final MessagePanel getStatusBar() {
		return statusBar;
	}

	@Override
	public final void showConfigPage(String key) {
		runner.showPage(key);
	}

	/**
	 * Snapshots the configuration, reads the CSV and then checks its consistency; any failure
	 * restores the snapshot, so a half-imported or inconsistent register list does not stay
	 * loaded. Returns true only when both steps succeed.
	 */
	private boolean importFile(File file) {
		// Save the current configuration to a temp file in case the import fails
		File backup = registerImporter.createTempConfigFile();
		try {
			// This reads the file straight into the live register list; the snapshot above is what
			// allows the rollback if it fails.
			readRegisters(file);

			// Check for consistency
			registers.validateConfiguration();
		} catch (CsvSyntaxException exc) {
			// A CsvSyntaxException can come from the file's contents or from
			// validateConfiguration; both cases roll back to the snapshot.
			registerImporter.loadSilently(backup);
			String text = "Can't import from " + file.getPath() + "\n" + exc.getMessage();
			statusBar.showError(text);
			return false;
		} catch (IOException exc) {
			// After an I/O error the configuration is restored from the snapshot, as after a
			// syntax error.
			registerImporter.loadSilently(backup);
			statusBar.showError("Can't import registers\n" + ExceptionText.describe(exc));
			return false;
		} finally {
			// Delete temp config file
			if (backup != null) {
				backup.delete();
			}
		}
		return true;
	}

	/**
	 * Reads the file as UTF-8 into the register list and leaves error reporting to the caller. If
	 * opening the file fails, reader is still null and there is nothing to close.
	 */
	private void readRegisters(File file) throws IOException, CsvSyntaxException {
		BufferedReader reader = null;
		try {
			InputStream stream = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			registers.readCsv(reader);
		} finally {
			if (reader != null) {
				try {
					// A failure while closing is swallowed, so it cannot replace an exception
					// already thrown by readCsv.
					reader.close();
				} catch (IOException exc) {
					// Ignore
				}
			}
		}
	}

	/**
	 * Writes the register list as UTF-8 CSV. An open or write failure is shown on the status bar
	 * and yields false.
	 */
	final boolean exportFile(File file) {
		BufferedWriter writer = null;

		try {
			OutputStream stream = new FileOutputStream(file);
			writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
			registers.writeCsv(writer);
		} catch (IOException exc) {
			statusBar.showError("Can't export registers\n" + ExceptionText.describe(exc));
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException exc) {
					// Ignore
				}
			}
		}
		return true;
	}

	// Task: Save Trace to file
	@Override
	public final void saveTrace() {
		// Clears the status bar before the progress message so errors left over from earlier
		// actions are not shown beside it.
		statusBar.showPlain("5");

		File file = saveFileChooser.showSaveDialog(appInfo.getName() + ": Save Trace", "Save", "Save trace to selected file");
		// The chooser returns null when the dialog is cancelled, and in that case nothing is
		// written.
		if (file != null) {
			// Clear any existing messages
			statusBar.clear();
			statusBar.showMessage("Saving trace ...");
			writeTrace(file);
		}
	}

	/**
	 * Writes the trace window's contents as UTF-8 and reports the outcome on the status bar; the
	 * return value tells whether writeTo completed without an IOException.
	 */
	private boolean writeTrace(File file) {
		BufferedWriter writer = null;
		try {
			OutputStream stream = new FileOutputStream(file);
			writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
			traceWindow.writeTo(writer);
			statusBar.showMessage("Trace saved");
		} catch (IOException exc) {
			String message = "Can't save trace\n" + ExceptionText.describe(exc);
			statusBar.showError(message);
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException exc) {
					// Ignore
				}
			}
		}
		return true;
	}

	/**
	 * Gate before connecting: it returns true only after the register checks pass and the backend
	 * has been started.
	 */
	final boolean validateRegisters() {
		statusBar.showPlain(Integer.toString(6));
		// Make sure no editing is going on
		if (!registerView.stopEditing()) {
			return false;
		}

		try {
			registers.validateConfiguration();
		} catch (CsvSyntaxException e) {
			final String helpId = e.getHelpId();
			final String prefix = "Inconsistent register settings\n";
			final String message = prefix + e.getMessage();
			// The exception's help id is passed on so the message can link to the matching help
			// topic.
			statusBar.showError(helpId, message);
			return false;
		}
		// Start talking to device
		connectionHandler.start();
		return true;
	}

	/**
	 * Every argument not starting with "-" is a configuration file path, and the files are loaded
	 * in order. The first failure stops the loop, so files already loaded stay loaded and later
	 * ones are skipped. For example, with {"-auto", "a.cfg", "b.cfg"}, -auto is skipped, a.cfg is
	 * loaded, and b.cfg is tried only if a.cfg loads.
	 */
	private boolean loadConfigFiles(String[] args) {
		for (final String arg : args) {
			if (!arg.startsWith("-")) {
				File file = new File(arg);
				try {
					// Resolves the path to its canonical form before loading; failing to resolve
					// counts as a load failure.
					file = file.getCanonicalFile();
				} catch (IOException exc) {
					statusBar.showError("Can't load configuration\n" + ExceptionText.describe(exc));
					return false;
				}
				if (!registerImporter.loadConfig(file)) {
					return false;
				}
			}
		}
		return true;
	}

	public final void start(String[] args) {
		// Set before any window exists so the frame can take a platform-chosen position; createGui
		// centres the frame only when this is not in effect.
		System.setProperty("java.awt.Window.locationByPlatform", "true");
		statusPanel = new ConsoleLog();
		exceptionHandler = new CrashHandler(appInfo.getName());
		// The GUI is built on the Swing event thread, after the console log and crash handler
		// exist.
		SwingUtilities.invokeLater(new StartupTask(this, args));
	}

	// Enables actions and toggles to match the current state and register selection
	static void updateActionStates(MainFrame main) {
		boolean selected = main.registers.getSelection().get() != null;
		boolean hasRegisters = main.registers.size() != 0;
		ConnectionFlags options = main.options;
		// The run toggle and menu check are only written when connected or ready is set; otherwise
		// they keep their previous selection.
		if (options.connected || options.ready) {
			main.runToggleButton.setSelected(options.connected);
			main.runMenuItem.setSelected(options.connected);
		}
		main.runAction.setEnabled(options.connected || options.ready);
		main.pollAction.setEnabled(options.busy);
		// Reading or writing one register needs a connection, the busy flag and a selected
		// register, whereas poll-once needs at least one register instead of a selection.
		main.readAction.setEnabled(options.connected && options.busy && selected);
		main.writeAction.setEnabled(options.connected && options.busy && selected);
		main.pollOnceAction.setEnabled(options.connected && options.busy && hasRegisters);
		main.loadConfigAction.setEnabled(options.ready);
		main.importRegistersAction.setEnabled(options.ready);
		main.addRegisterAction.setEnabled(options.ready);
		// Editing depends only on the selection, while deleting and the other list changes below
		// also require ready.
		main.editRegisterAction.setEnabled(selected);
		main.deleteRegistersAction.setEnabled(selected && options.ready);
		main.deleteAllRegistersAction.setEnabled(hasRegisters && options.ready);
	}

	// Task: Import registers from a file chosen by the user
	static void importRegisters(MainFrame main) {
		main.statusBar.showPlain("3");
		File file = main.openFileChooser.showOpenDialog(main.appInfo.getName() + ": Import Registers", "Import",
				"Import Registers from selected file");
		if (file != null) {
			main.statusBar.clear();
			main.statusBar.showMessage("Importing registers ...");
			// The import runs as a later event, so the "Importing registers ..." message can be
			// painted before the work begins.
			EventQueue.invokeLater(new RegisterImportTask(main, file));
		}
	}

	// Task: Export registers to a file chosen by the user
	static void exportRegisters(MainFrame main) {
		main.statusBar.showPlain("4");
		File file = main.openFileChooser.showSaveDialog(main.appInfo.getName() + ": Export Registers", "Export",
				"Export registers to selected file");
		if (file != null) {
			main.statusBar.clear();
			main.statusBar.showMessage("Exporting registers ...");
			// The export is deferred in the same way as the import above, so the progress message
			// can be painted first.
			EventQueue.invokeLater(new RegisterExportTask(main, file));
		}
	}

	/**
	 * Static bridge that lets other classes in the package reach the private importFile.
	 */
	static boolean runImport(MainFrame main, File file) {
		return main.importFile(file);
	}

	/**
	 * Maps "metal", "system", "gtk", "windows" and "nimbus" to a look-and-feel class. null,
	 * "default" and any other name leave the look and feel unchanged.
	 */
	static void setLookAndFeel(MainFrame main, String name) {
		if (name != null && name != "default") {
			try {
				String className;
				if (name.equals("metal")) {
					className = UIManager.getCrossPlatformLookAndFeelClassName();
				} else if (name.equals("system")) {
					className = UIManager.getSystemLookAndFeelClassName();
				} else if (name.equals("gtk")) {
					className = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
				} else if (name.equals("windows")) {
					className = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
				} else {
					if (!name.equals("nimbus")) {
						return;
					}
					className = "javax.swing.plaf.nimbus.NimbusLookAndFeel";
				}
				// If the class cannot be loaded or installed, for example one that is absent on
				// this platform, the exception is caught and the current look and feel stays.
				UIManager.setLookAndFeel(className);
			} catch (Exception exc) {
				// Keep the current look and feel
			}
		}
	}

	/**
	 * Builds the device model and caches the register list and the general-settings properties in
	 * fields; createGui attaches menu and toolbar listeners to these, so this must run first.
	 */
	static void createModel(MainFrame main) {
		main.appModel = new DeviceSettings(main.appInfo, main.statusPanel);
		main.registers = main.appModel.getRegisters();
		main.traceEvents = main.appModel.getGeneralSettings().getTracingProperty();
		main.pollEvents = main.appModel.getGeneralSettings().getPollFlagProperty();
		main.rawTraceEvents = main.appModel.getGeneralSettings().getPollProperty();
		main.readLogEvents = main.appModel.getGeneralSettings().getLogReadsProperty();
		main.writeLogEvents = main.appModel.getGeneralSettings().getLogWritesProperty();
		main.helpConfig = main.appModel.getGeneralSettings().getUseBrowserProperty();
	}

	static void createBackend(MainFrame main) {
		// Needs appModel from createModel and the crash handler from start; createGui then wires
		// the trace window into this backend.
		main.connectionHandler = new Backend(main, main.appModel, true, main.exceptionHandler);
	}

	static void createGui(MainFrame main) {
		ClassLoader classLoader = MainFrame.class.getClassLoader();
		// Help, trace and tracer objects are built before the actions and the status bar, since
		// the status bar takes the help manager and the backend and register list send their
		// output to the trace window.
		main.frame = IconFrame.create(null);
		URL resource = classLoader.getResource("image/wings.png");
		main.windowIcon = new ImageIcon(resource).getImage();
		main.frame.setIconImage(main.windowIcon);
		main.helpViewer = new HelpManager(main.frame, main.appInfo.getName() + " - Help", main.helpConfig);
		main.helpViewer.setTroubleshootPrefix("troubleshoot#");
		main.traceWindow = new TraceWindow(main);
		main.connectionHandler.setResponseHandler(main.traceWindow);
		main.registerListener = new Tracer(main.traceWindow);
		main.registers.setLogger(main.registerListener);

		// Actions
		main.exitAction = new ExitAction(main, "Exit");
		main.exitAction.putValue(Action.SHORT_DESCRIPTION, "Exit from program");
		main.exitAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_X);
		// Ctrl+Q
		main.exitAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
		main.runAction = new ToggleAction(main, "Run");
		main.runAction.putValue(Action.SHORT_DESCRIPTION, "Connect to slave");
		main.pollAction = new PollAction(main, "Poll");
		main.pollAction.putValue(Action.SHORT_DESCRIPTION, "Enable automatic polling of all registers");
		main.traceAction = new TraceAction(main, "Trace");
		main.traceAction.putValue(Action.SHORT_DESCRIPTION, "Enable tracing of Modbus messages");
		main.rawTraceAction = new RawTraceAction(main, "Raw Trace");
		main.rawTraceAction.putValue(Action.SHORT_DESCRIPTION, "Enable raw tracing of sent and received data");
		main.logReadsAction = new LogReadsAction(main, "Log Reads");
		main.logReadsAction.putValue(Action.SHORT_DESCRIPTION, "Enable logging of register reads");
		main.logWritesAction = new LogWritesAction(main, "Log Writes");
		main.logWritesAction.putValue(Action.SHORT_DESCRIPTION, "Enable logging of register writes");
		main.useBrowserAction = new UseBrowserAction(main, "Use Browser");
		main.useBrowserAction.putValue(Action.SHORT_DESCRIPTION, "Use browser for viewing help");
		main.loadConfigAction = new LoadConfigAction(main, "Load Configuration...");
		main.loadConfigAction.putValue(Action.SHORT_DESCRIPTION, "Load configuration from file");
		main.loadConfigAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_L);
		main.loadConfigAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
		main.saveConfigAction = new SaveConfigAction(main, "Save Configuration...");
		main.saveConfigAction.putValue(Action.SHORT_DESCRIPTION, "Save configuration to file");
		main.saveConfigAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
		main.saveConfigAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		main.saveTraceAction = new SaveTraceAction(main, "Save Trace...");
		main.saveTraceAction.putValue(Action.SHORT_DESCRIPTION, "Save trace to file");
		main.saveTraceAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_T);
		main.importRegistersAction = new ImportRegistersAction(main, "Import Registers...");
		main.importRegistersAction.putValue(Action.SHORT_DESCRIPTION, "Import registers from CSV file");
		main.importRegistersAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_I);
		main.exportRegistersAction = new ExportRegistersAction(main, "Export Registers...");
		main.exportRegistersAction.putValue(Action.SHORT_DESCRIPTION, "Export registers to CSV file");
		main.exportRegistersAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_E);
		main.configurationAction = new InvokeAction2(main, "Configuration");
		main.configurationAction.putValue(Action.SHORT_DESCRIPTION, "Open configuration window");
		main.configurationAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
		// F7
		main.configurationAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
		main.addRegisterAction = new AddRegisterAction(main, "Add Register(s)...");
		main.addRegisterAction.putValue(Action.SHORT_DESCRIPTION, "Add register definitions");
		main.addRegisterAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
		main.editRegisterAction = new EditRegisterAction(main, "Edit Register...");
		main.editRegisterAction.putValue(Action.SHORT_DESCRIPTION, "Edit register definition");
		main.editRegisterAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_E);
		main.deleteRegistersAction = new DeleteSelectedAction(main, "Delete Register(s)");
		main.deleteRegistersAction.putValue(Action.SHORT_DESCRIPTION, "Delete selected register definitions");
		main.deleteRegistersAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
		main.deleteAllRegistersAction = new DeleteAllAction(main, "Delete All Registers");
		main.deleteAllRegistersAction.putValue(Action.SHORT_DESCRIPTION, "Delete all register definitions");
		main.deleteAllRegistersAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
		main.commandsAction = new ShowTableAction(main, "Commands");
		main.commandsAction.putValue(Action.SHORT_DESCRIPTION, "Defined Modbus commands");
		main.sendCommandAction = new DefineCommandAction(main, "Send Command");
		main.sendCommandAction.putValue(Action.SHORT_DESCRIPTION, "Define/Send Modbus commands");
		main.viewTraceAction = new ShowViewAction(main, "Trace");
		main.viewTraceAction.putValue(Action.SHORT_DESCRIPTION, "Display trace window");
		main.readAction = new SelectedItemAction(main, "Read");
		main.readAction.putValue(Action.SHORT_DESCRIPTION, "Read selected register");
		// Read, write and poll-once start disabled; updateActionStates enables them once
		// connection state and selection allow.
		main.readAction.setEnabled(false);
		main.writeAction = new SendAction2(main, "Write");
		main.writeAction.putValue(Action.SHORT_DESCRIPTION, "Write selected register");
		main.writeAction.setEnabled(false);
		main.pollOnceAction = new RunAction2(main, "Poll Once");
		main.pollOnceAction.putValue(Action.SHORT_DESCRIPTION, "Poll all registers once");
		main.pollOnceAction.setEnabled(false);

		main.frame.setTitle(main.appInfo.getName() + " - " + main.appInfo.getVersion() + " - Examplesoft");
		Container contentPane = main.frame.getContentPane();
		JMenuBar menuBar = new JMenuBar();
		main.frame.setJMenuBar(menuBar);

		// File menu
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		fileMenu.add(main.loadConfigAction);
		fileMenu.add(main.saveConfigAction);
		fileMenu.add(main.importRegistersAction);
		fileMenu.add(main.exportRegistersAction);
		fileMenu.add(main.saveTraceAction);
		fileMenu.add(main.exitAction);
		menuBar.add(fileMenu);

		// Edit menu
		JMenu editMenu = new JMenu("Edit");
		editMenu.setMnemonic(KeyEvent.VK_E);
		editMenu.add(main.configurationAction);
		editMenu.addSeparator();
		editMenu.add(main.addRegisterAction);
		editMenu.add(main.editRegisterAction);
		editMenu.add(main.deleteRegistersAction);
		editMenu.add(main.deleteAllRegistersAction);
		editMenu.addSeparator();
		JMenuItem commandsItem = new JMenuItem(main.commandsAction);
		commandsItem.setMnemonic(KeyEvent.VK_M);
		editMenu.add(commandsItem);
		menuBar.add(editMenu);

		// View menu
		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic(KeyEvent.VK_V);
		JMenuItem traceItem = new JMenuItem(main.viewTraceAction);
		traceItem.setMnemonic(KeyEvent.VK_T);
		viewMenu.add(traceItem);
		JCheckBoxMenuItem toggleItem = new JCheckBoxMenuItem(UiSupport.tooltipAction);
		// The tooltip toggle is placed in the View menu and given its own button model from
		// TooltipToggleModel.
		toggleItem.setSelected(true);
		toggleItem.setMnemonic(KeyEvent.VK_L);
		// Shift+F1
		toggleItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_DOWN_MASK));
		toggleItem.setModel(new TooltipToggleModel(main));
		viewMenu.add(toggleItem);
		main.viewMenu = viewMenu;
		menuBar.add(main.viewMenu);

		// Action menu
		JMenu actionMenu = new JMenu("Action");
		actionMenu.setMnemonic(KeyEvent.VK_A);
		// Kept in a field because updateActionStates sets its check state from the connection
		// flags.
		main.runMenuItem = new JCheckBoxMenuItem(main.runAction);
		main.runMenuItem.setMnemonic(KeyEvent.VK_R);
		main.runMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
		actionMenu.add(main.runMenuItem);
		actionMenu.addSeparator();
		JCheckBoxMenuItem pollItem = new JCheckBoxMenuItem(main.pollAction);
		// Each property listener keeps its check item in step when the property changes elsewhere,
		// such as from a toolbar button or a loaded configuration.
		main.pollEvents.addListener(new MenuCheckSyncListener(main, pollItem));
		pollItem.setMnemonic(KeyEvent.VK_P);
		pollItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
		actionMenu.add(pollItem);
		JCheckBoxMenuItem traceToggleItem = new JCheckBoxMenuItem(main.traceAction);
		main.traceEvents.addListener(new MenuCheckSyncListener2(main, traceToggleItem));
		traceToggleItem.setMnemonic(KeyEvent.VK_T);
		traceToggleItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK));
		actionMenu.add(traceToggleItem);
		JCheckBoxMenuItem rawTraceItem = new JCheckBoxMenuItem(main.rawTraceAction);
		main.rawTraceEvents.addListener(new MenuCheckSyncListener3(main, rawTraceItem));
		actionMenu.add(rawTraceItem);
		JCheckBoxMenuItem logReadsItem = new JCheckBoxMenuItem(main.logReadsAction);
		main.readLogEvents.addListener(new SyncScanEnabledItem(main, logReadsItem));
		actionMenu.add(logReadsItem);
		JCheckBoxMenuItem logWritesItem = new JCheckBoxMenuItem(main.logWritesAction);
		main.writeLogEvents.addListener(new SyncScanDisabledItem(main, logWritesItem));
		actionMenu.add(logWritesItem);
		actionMenu.addSeparator();
		actionMenu.add(new JMenuItem(main.readAction));
		actionMenu.add(new JMenuItem(main.writeAction));
		actionMenu.add(new JMenuItem(main.pollOnceAction));
		actionMenu.addSeparator();
		JMenuItem sendCommandItem = new JMenuItem(main.sendCommandAction);
		sendCommandItem.setMnemonic(KeyEvent.VK_C);
		actionMenu.add(sendCommandItem);
		menuBar.add(actionMenu);

		// Help menu
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		ManualTriggerAction manualAction = new ManualTriggerAction(main, "Manual");
		JMenuItem manualItem = new JMenuItem(manualAction);
		manualItem.setMnemonic(KeyEvent.VK_M);
		// Binds the manual help action to the root pane, so it can be triggered from anywhere in
		// the window as well as from the menu item.
		UiSupport.bindHelp(main.frame.getRootPane(), main.helpViewer.createHelpAction("manual"));
		helpMenu.add(manualItem);
		TroubleshootTriggerAction troubleshootingAction = new TroubleshootTriggerAction(main, "Troubleshooting");
		JMenuItem troubleshootingItem = new JMenuItem(troubleshootingAction);
		troubleshootingItem.setMnemonic(KeyEvent.VK_T);
		helpMenu.add(troubleshootingItem);
		SendAction3 registrationAction = new SendAction3(main, "Register...");
		main.registerHelpItem = new JMenuItem(registrationAction);
		// Uses the flag's value at build time; the item is kept in a field so it can be reached
		// after construction.
		if (main.connectedFlag) {
			main.registerHelpItem.setEnabled(false);
		}
		main.registerHelpItem.setMnemonic(KeyEvent.VK_R);
		helpMenu.add(main.registerHelpItem);
		AboutAction aboutAction = new AboutAction(main, "About");
		JMenuItem aboutItem = new JMenuItem(aboutAction);
		aboutItem.setMnemonic(KeyEvent.VK_A);
		helpMenu.add(aboutItem);
		menuBar.add(helpMenu);

		// Register table popup menu
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(main.addRegisterAction);
		popupMenu.add(main.editRegisterAction);
		popupMenu.add(main.deleteRegistersAction);
		popupMenu.add(main.deleteAllRegistersAction);
		main.popupMenu = popupMenu;

		// Tool bar
		JToolBar toolBar = new JToolBar();
		// Like runMenuItem, kept in a field so updateActionStates can set its selection; the
		// toolbar buttons are not focusable, which keeps keyboard focus where it was.
		main.runToggleButton = new JToggleButton(main.runAction);
		main.runToggleButton.setFocusable(false);
		toolBar.add(main.runToggleButton);
		JToggleButton pollButton = new JToggleButton(main.pollAction);
		pollButton.setFocusable(false);
		main.pollEvents.addListener(new ToggleSyncListener(main, pollButton));
		toolBar.add(pollButton);
		JToggleButton traceButton = new JToggleButton(main.traceAction);
		traceButton.setFocusable(false);
		main.traceEvents.addListener(new ToggleSyncListener2(main, traceButton));
		toolBar.add(traceButton);
		toolBar.addSeparator();
		JButton readButton = new JButton(main.readAction);
		readButton.setFocusable(false);
		toolBar.add(readButton);
		JButton writeButton = new JButton(main.writeAction);
		writeButton.setFocusable(false);
		toolBar.add(writeButton);
		JButton pollOnceButton = new JButton(main.pollOnceAction);
		pollOnceButton.setFocusable(false);
		toolBar.add(pollOnceButton);
		contentPane.add(toolBar, BorderLayout.NORTH);

		// Until this line statusBar is null, so methods that report through it, such as
		// validateRegisters or importFile, must not run before createGui reaches this point.
		main.statusBar = new MessagePanel("main", main.helpViewer);
		contentPane.add(main.statusBar, BorderLayout.SOUTH);
		main.registerView = new RegisterPanel(main, main.statusBar, main.registers, main.appModel.getColumns(),
				main.popupMenu);
		// The column menus can only be built once the register panel exists, so they are added to
		// the already built popup and View menus here.
		main.popupMenu.add(main.registerView.createMenu("View Columns", KeyEvent.VK_V));
		main.viewMenu.add(main.registerView.createMenu("Columns", KeyEvent.VK_C));
		contentPane.add(main.registerView.getComponent(), BorderLayout.CENTER);
		// Closing is handled by the window listener
		main.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		main.frame.addWindowListener(new ExitWindowListener(main));
		main.frame.pack();
		// Centres the frame only when the platform is not choosing its position, which ties to the
		// property set in start.
		if (!main.frame.isLocationByPlatform()) {
			main.frame.setLocationRelativeTo(null);
		}
		// From here on, readers of statusPanel get the window's status bar instead of the console
		// log.
		main.statusPanel = main.statusBar;

		// Backend results, selection changes, log settings and the big-values options are wired to
		// listeners only after all the components they update exist.
		main.connectionHandler.subscribe(new ResultUpdateListener(main));
		main.registers.getSelection().addListener(new ReloadEventListener(main));
		main.readLogEvents.addListener(new SyncScanEnabledAction(main));
		main.writeLogEvents.addListener(new SyncScanDisabledAction(main));
		OptionsHolder connectionSettings = main.appModel.getBigValues();
		connectionSettings.addListener(new ExportListener(main, connectionSettings));
		// The file dialogs, configuration manager and configuration window are created last, so
		// saveTrace, importFile and showConfigPage depend on createGui having finished.
		main.saveFileChooser = new FileDialog(main.frame);
		main.openFileChooser = new FileDialog(main.frame);
		main.registerImporter = new ConfigFileManager(main.appModel, main.appInfo, main);
		main.runner = new ConfigWindow(main, main.appModel, main.connectionHandler);
	}

	/**
	 * Static bridge to the private loadConfigFiles; it returns false as soon as one configuration
	 * file fails.
	 */
	static boolean runLoadConfigFiles(MainFrame main, String[] args) {
		return main.loadConfigFiles(args);
	}
}
