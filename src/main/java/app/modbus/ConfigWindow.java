/*
 * Builds the configuration frame around a TreeHost with three sections: settings, registers and
 * commands. Each section holds child panels built from the shared CommandHost, DeviceSettings and
 * Backend. The constructor makes the frame hide, not exit, on close or Escape, fixes its size with
 * pack, then attaches a NavigationListener and fires it once. Afterwards showPage and show bring
 * the hidden frame back, restoring it if minimized.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JRootPane;

import app.events.ChangeListener;
import app.ui.FrameContainer;
import app.ui.IconFrame;
import app.ui.LabelledPanel;
import app.ui.TreeHost;
import app.ui.TreeNodeData;
import app.ui.UiSupport;

/**
 * Configuration window
 * 
 * Holds the settings, registers and commands pages.
 */
public final class ConfigWindow {
	FrameContainer frame;
	TreeHost settingsPanel;
	int currentPage = 1;

	public ConfigWindow(CommandHost commandHost,
			DeviceSettings deviceSettings, Backend backend) {
		this.frame = IconFrame.create(commandHost.getFrame());

		Action a1 = commandHost.getAction("settings");
		settingsPanel = new TreeHost(a1, false);
		Container contentPane = frame.getContentPane();
		contentPane.add(settingsPanel.getPanel(), BorderLayout.CENTER);

		// X button hides window: does not exit the application.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		// Bind the Escape key to the close action.
		CloseAction escape = new CloseAction(this);
		JRootPane rootPane = frame.getRootPane();
		UiSupport.bindKey(rootPane, "ESCAPE_KEY", KeyEvent.VK_ESCAPE, 0, escape);
		UiSupport.bindTooltip(rootPane);

		frame.setTitle(commandHost.getAppInfo().getName()
				+ " - Configuration");
		// Resizing is off, so the size set by the single pack call after all pages are added stays
		// fixed.
		frame.setResizable(false);

		LabelledPanel panel1 = new LabelledPanel("settings", "Settings", "<html><br>This is where you define settings to be used by "
						+ commandHost.getAppInfo().getName()
						+ ".<br><br><br>");
		panel1.setAction(commandHost.getAction("settings"));
		// addSection returns the section's tree node, and the settings pages below are added as
		// its children.
		TreeNodeData settings = settingsPanel.addSection(panel1);

		settings.addChild(new GeneralSettingsPanel(commandHost, deviceSettings));

		InterfaceSettingsPanel ifacePanel = new InterfaceSettingsPanel(
				commandHost, false, deviceSettings.getSlaveInterface(), null);
		settings.addChild(ifacePanel);

		AddressMappingPanel mappingPanel = new AddressMappingPanel(
				commandHost, deviceSettings.getAddressSettings(),
				deviceSettings.getRegisters());
		settings.addChild(mappingPanel);

		settings.addChild(new BigValuesPanel(commandHost,
				deviceSettings.getBigValues(), deviceSettings.getRegisters()));

		PollingPanel pollingPanel = new PollingPanel(commandHost, deviceSettings);
		settings.addChild(pollingPanel);

		LabelledPanel registerPanel = new LabelledPanel("registers", "Registers",
				"<html><br>This is where you add and modify the register <br>definitions used by "
						+ commandHost.getAppInfo().getName()
						+ ".<br><br><br>");
		registerPanel.setAction(commandHost.getAction("registers"));

		// Register add and edit panels both receive the same register list from DeviceSettings.
		TreeNodeData registers = settingsPanel.addSection(registerPanel);

		RegisterAddPanel registerAddPanel = new RegisterAddPanel(
				commandHost, deviceSettings.getRegisters());
		registers.addChild(registerAddPanel);

		RegisterEditPanel registerEditPanel = new RegisterEditPanel(
				commandHost, deviceSettings.getRegisters());
		registers.addChild(registerEditPanel);

		LabelledPanel panel7 = new LabelledPanel(
				"commands", "Commands", "");

		TreeNodeData commands = settingsPanel.addSection(panel7);

		CommandPanel panel8 = new CommandPanel(commandHost, backend,
				deviceSettings);
		commands.addChild(panel8);

		CommandDefinePanel panel9 = new CommandDefinePanel(commandHost, backend,
				deviceSettings);
		commands.addChild(panel9);


		// The editor is handed the define panel, so panel9 must be constructed before this line.
		CommandEditorPanel panel10 = new CommandEditorPanel(
				commandHost, backend, deviceSettings, panel9);
		commands.addChild(panel10);

		// These three calls run before pack, so pack sizes the frame for the expanded tree with
		// the general page active.
		settingsPanel.activate("general");
		settingsPanel.expandAll();
		settingsPanel.hideRoot(false);
		frame.pack();

		// The listener is registered first so that later navigation reaches the same instance that
		// is primed by the null call below.
		ChangeListener synthetic = new NavigationListener(this);
		settingsPanel.addListener(synthetic);
		// Runs once with a null event, so the initial state matches the active page. onChange must
		// therefore accept null.
		synthetic.onChange(null);
	}

	/**
	 * Show a particular page
	 * 
	 * @param key
	 *            The key of the page to show
	 */
	public final void showPage(String key) {
		// Makes the frame visible, restoring it if minimized, before switching the tree to the
		// page with the given key.
		show();
		settingsPanel.activate(key);
	}

	/**
	 * Show ourselves
	 * 
	 * Makes the frame visible.
	 */
	public final void show() {
		// Clears an iconified state, so a minimized window reappears restored rather than only
		// being flagged visible.
		frame.setExtendedState(Frame.NORMAL);
		frame.setVisible(true);
	}
}
