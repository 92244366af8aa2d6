/*
 * Builds the Define Command form: a choice box of Modbus command types, a name field, one editor
 * card per command type, and Save, Reset and Send buttons above a shared message panel. The
 * constructor creates each editor panel, lines the panels up with the choice box rows, and indexes
 * them by name. showCommand can then switch both the box and the card with the same key. setValue
 * loads a saved command state by its command name. updateButtons recomputes the button states from
 * the name, the command store and the session state. sendCommand queues a command with the
 * backend, or reports a closed connection.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.ActionItem;
import app.ui.ButtonPanel;
import app.ui.ChoiceField;
import app.ui.ControlPeer;
import app.ui.FormPanel;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import modbus.RetryingExecutor;
import modbus.ModbusException;
import uk.co.norrotec.util.Property;

public class CommandDefinePanel implements ActionItem {
	
	private final CommandHost session;
	private final JPanel panel;
	
	private final JPanel cardPanel;		// Panel containing each editor panel
	/**
	 * The shared message panel; every editor panel below is handed it, and this class clears it or
	 * writes progress and errors into it.
	 */
	final MessagePanel commandTable;
	
	final ControlPeer nameField;
	private final JButton sendButton;
	private final JButton saveButton;
	private final JButton resetButton;

	final JButton expectActualButton;

	final ChoiceField commandTypeBox;
	
	final ExceptionCodeField expectedOutcome;
	final ErrorMessagePanel actualOutcome;

	/**
	 * Keys come from each panel's getName(); two panels with the same key would leave only the
	 * later one in the map.
	 */
	private final Map commandsByKey;					// CommandPanels, indexed by key
	/**
	 * The editor panel now shown. It is null only until the constructor calls showCommand. It is
	 * compared by identity, so selecting the same panel again does nothing.
	 */
	SettingsView currentCommand;
	/**
	 * Fixed to false in the constructor. With it false, the high-level panels are added and the
	 * high-level read panel is the default. expectedOutcome, actualOutcome and expectActualButton
	 * are then null.
	 */
	final boolean readOnly;
	final Backend connection;
	final DeviceSettings deviceInfo;
	/**
	 * The general settings' slave ID property. Its value must be an Integer, and it is pushed into
	 * each panel as that panel is shown.
	 */
	final Property clock;
	
	final CommandList commandStore;
	final ChangeSupport listeners;
	
	public CommandDefinePanel(
			CommandHost session,
			Backend connection,
			final DeviceSettings deviceInfo) {
		// All of the Swing construction that follows must run on the event dispatch thread.
		EventThreads.assertEventDispatchThread();
		
		this.session = session;
		this.connection = connection;
		this.deviceInfo = deviceInfo;
		this.readOnly = false;
		this.clock = deviceInfo.getGeneralSettings().getSlaveIdProperty();
		this.listeners = new ChangeSupport();
		
		this.currentCommand = null;
		
		// Created before any editor panel, because each panel's constructor receives it.
		commandTable = new MessagePanel("comdef", session.getHelpManager());
		commandTable.addListener(new ReloadListener(this));
		
		commandStore = deviceInfo.getCommands();
		
		// panels holds each editor once, while choices, displayList and tipList stay
		// index-aligned. Every separator or heading row adds a null choice and a null tip, so
		// position i in all three refers to the same row. With readOnly false: row 0 is custom, 1
		// a separator, 2 raw, 3 a separator, 4 the heading, and 5 the high-level read panel.
		List<SettingsView> panels = new ArrayList<SettingsView>();
		
		List<SettingsView> choices = new ArrayList<SettingsView>();
		List<Object> displayList = new ArrayList<Object>();
		List<String> tipList = new ArrayList<String>();
		
		SettingsView defaultCommand = null;
		
		// Custom command
		    SettingsView custom = new CustomCommandPanel(
		    		session, deviceInfo, commandTable, readOnly);
		    panels.add(custom);
		    displayList.add(custom.getDescription());
		    choices.add(custom);
		    tipList.add(custom.getTitle());
		// Separator
		    displayList.add(new JSeparator());
		    choices.add(null);
		    tipList.add(null);
		// Raw command
		    SettingsView raw = new RawDataPanel(
		    		session, commandTable, readOnly);
		    panels.add(raw);
		    choices.add(raw);
		    displayList.add(raw.getDescription());
		    tipList.add(raw.getTitle());
		// Separator
		    displayList.add(new JSeparator());
		    choices.add(null);
		    tipList.add(null);
		    
		// High-level commands
		if (! readOnly) {
			// Heading
			displayList.add("High-level commands");
			choices.add(null);
			tipList.add(null);
			SettingsView highReadPanel = new HighLevelReadPanel(
					session, deviceInfo, commandTable);
			panels.add(highReadPanel);
		    // The leading space sets command rows apart from the heading rows, which have none.
		    displayList.add(" " + highReadPanel.getDescription());
		    choices.add(highReadPanel);
		    tipList.add(highReadPanel.getTitle());
		    
		    // Default
		    defaultCommand = highReadPanel;
			
			SettingsView highWritePanel = new HighLevelWritePanel(
					session, deviceInfo, commandTable);
			panels.add(highWritePanel);
		    displayList.add(" " + highWritePanel.getDescription());
		    choices.add(highWritePanel);
		    tipList.add(highWritePanel.getTitle());
		    
		    // Separator
		    displayList.add(new JSeparator());
		    choices.add(null);
		    tipList.add(null);
		}
			
		// Low-level commands
			// Heading
			String lowLevelHeading = readOnly ?
					"Standard commands" : "Low-level commands";
			displayList.add(lowLevelHeading);
			choices.add(null);
			tipList.add(null);
			SettingsView readCoils = new ReadCoilsPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(readCoils);
		    displayList.add(" " + readCoils.getDescription());
		    choices.add(readCoils);
		    tipList.add(readCoils.getTitle());
			
			SettingsView readHolding = new ReadHoldingRegistersPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(readHolding);
		    displayList.add(" " + readHolding.getDescription());
		    choices.add(readHolding);
		    tipList.add(readHolding.getTitle());
		    
			SettingsView readInput = new ReadInputRegistersPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(readInput);
		    displayList.add(" " + readInput.getDescription());
		    choices.add(readInput);
		    tipList.add(readInput.getTitle());
		    
		    // Default
		    if (readOnly)
		    	defaultCommand = readInput;
		    
			SettingsView writeReg = new WriteSingleRegisterPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(writeReg);
		    displayList.add(" " + writeReg.getDescription());
		    choices.add(writeReg);
		    tipList.add(writeReg.getTitle());
		    
			SettingsView writeCoil = new WriteCoilPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(writeCoil);
		    displayList.add(" " + writeCoil.getDescription());
		    choices.add(writeCoil);
		    tipList.add(writeCoil.getTitle());
		    
			SettingsView readWrite = new ReadWriteHoldingPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(readWrite);
		    displayList.add(" " + readWrite.getDescription());
		    choices.add(readWrite);
		    tipList.add(readWrite.getTitle());
		    
			SettingsView readException = new ReadExceptionStatusPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(readException);
		    displayList.add(" " + readException.getDescription());
		    choices.add(readException);
		    tipList.add(readException.getTitle());
		    
			SettingsView diagnostics = new DiagnosticsPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(diagnostics);
		    displayList.add(" " + diagnostics.getDescription());
		    choices.add(diagnostics);
		    tipList.add(diagnostics.getTitle());
		    
			SettingsView counter = new EventCounterPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(counter);
		    displayList.add(" " + counter.getDescription());
		    choices.add(counter);
		    tipList.add(counter.getTitle());
		    
			SettingsView writeCoils = new WriteCoilsPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(writeCoils);
		    displayList.add(" " + writeCoils.getDescription());
		    choices.add(writeCoils);
		    tipList.add(writeCoils.getTitle());
		    
			SettingsView writeRegs = new WriteRegistersPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(writeRegs);
		    displayList.add(" " + writeRegs.getDescription());
		    choices.add(writeRegs);
		    tipList.add(writeRegs.getTitle());
		    
			SettingsView writeMulti = new ReportSlaveIdPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(writeMulti);
		    displayList.add(" " + writeMulti.getDescription());
		    choices.add(writeMulti);
		    tipList.add(writeMulti.getTitle());
		    
			SettingsView maskRegister = new MaskWriteRegisterPanel(
					session, deviceInfo, commandTable, readOnly);
			panels.add(maskRegister);
		    displayList.add(" " + maskRegister.getDescription());
		    choices.add(maskRegister);
		    tipList.add(maskRegister.getTitle());
		    
		    // Read Device Identification
		    SettingsView register = new ReadDeviceIdPanel(
		    		session, deviceInfo, commandTable, readOnly);
		    panels.add(register);
		    displayList.add(" " + register.getDescription());
		    choices.add(register);
		    tipList.add(register.getTitle());
		    
		    // Read Discrete Inputs
		    SettingsView fifo = new ReadDiscreteInputsPanel(
		    		session, deviceInfo, commandTable, readOnly);
		    panels.add(fifo);
		    displayList.add(" " + fifo.getDescription());
		    choices.add(fifo);
		    tipList.add(fifo.getTitle());
		    
		// Index command panels
		commandsByKey = new HashMap();
		for (SettingsView k : panels)
			commandsByKey.put(k.getName(), k);

		// Build the content pane
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		// Heading
		JLabel heading = UiSupport.createHeading("Define Command");
		panel.add(heading, BorderLayout.NORTH);
		
		// Message area
		panel.add(commandTable, BorderLayout.SOUTH);
		
		// Command configuration
		JPanel centrePanel = new JPanel();
		panel.add(centrePanel, BorderLayout.CENTER);
		centrePanel.setLayout(new BoxLayout(centrePanel, BoxLayout.Y_AXIS));
		
		FormPanel outerForm = new FormPanel();
		centrePanel.add(outerForm);
		
		// The choices and display entries come from the aligned lists; null choices stand for the
		// separator and heading rows.
		commandTypeBox = new ChoiceField(
				"Command Type", choices.toArray(new SettingsView[choices.size()]), displayList.toArray(new Object[displayList.size()]));
		outerForm.addField(commandTypeBox);
		commandTypeBox.setMaximumRows(0);
		commandTypeBox.setTooltip("Select Modbus command type");
		commandTypeBox.setItemTooltips(tipList.toArray(new String[tipList.size()]));
		commandTypeBox.setMnemonic('C');
		commandTypeBox.addListener(new ResultSelectionListener(this));
		
		nameField = new ControlPeer(commandTable, "Name");
		outerForm.addField(nameField);
		nameField.setTooltip("Name for saved command");
		nameField.setMnemonic('N');
		nameField.setColumns(20);
		// The validator is given this panel, so it can reach its state when checking a name.
		nameField.setValidator(new CommandNameValidator(this));
		
		cardPanel = new JPanel();
		cardPanel.setLayout(new CardLayout());
		centrePanel.add(cardPanel);
		
		// Each card is registered under getName, which showCommand later passes to
		// CardLayout.show.
		for (SettingsView k : panels)
			cardPanel.add(k.getPanel(), k.getName());
		
		// The outcome row, with expected and actual fields, exists only when readOnly is true.
		if (readOnly) {
			FormPanel outcomePanel = new FormPanel();
			centrePanel.add(outcomePanel);
			
			expectedOutcome = new ExceptionCodeField("Expected Outcome");
			GridBagConstraints gbc = outcomePanel.nextConstraints();
			outcomePanel.add(expectedOutcome.getLabel(), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			outcomePanel.add(expectedOutcome.getComponent(), gbc);
			
			actualOutcome = new ErrorMessagePanel("Actual Outcome", session.getHelpManager());
			actualOutcome.setColumns(20);
			gbc = outcomePanel.nextConstraints();
			outcomePanel.add(actualOutcome.getLabel(), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			outcomePanel.add(actualOutcome.getComponent(), gbc);
		}
		else {
			expectedOutcome = null;
			actualOutcome = null;
		}
		
		// Buttons at the bottom of the form
		ButtonPanel buttonPanel = new ButtonPanel();
		centrePanel.add(buttonPanel);
		
		// Starts disabled. refreshButtons at the end of the constructor then sets it from the name
		// field.
		saveButton = buttonPanel.addButton("Save", null, new AddCommandAction(this));
		saveButton.setMnemonic('V');
		saveButton.setToolTipText("Add command definition to command table");
		saveButton.setEnabled(false);
		
		resetButton = buttonPanel.addButton("Reset", null, new ClearActionListener(this));
		resetButton.setMnemonic('R');
		resetButton.setToolTipText("Reset fields to default values");
		
		// The label and mnemonic follow readOnly, but the same listener class handles both.
		sendButton = buttonPanel.addButton(readOnly ? "Test" : "Send", null, new ReadActionListener(this));
		sendButton.setMnemonic(readOnly ? 'T' : 'S');
		sendButton.setToolTipText("Send command to slave");
		
		if (readOnly) {
			expectActualButton = buttonPanel.addButton("Expect actual", null, new SaveActionListener(this));
			expectActualButton.setMnemonic('E');
			expectActualButton.setToolTipText("Use actual values as expected");
			UiSupport.setActive(expectActualButton, false);
		}
		else
			this.expectActualButton = null;
		
		buttonPanel.addButton(getAction());
		
		session.addPanel(new RefreshHandler(this));
		
		// A single ValueChangeListener instance is registered on every editor panel, and on the
		// expected-outcome field when readOnly is true.
		ValueChangeListener buttonsUpdater = new ValueChangeListener(this);
		for (SettingsView p : panels)
			p.addListener(buttonsUpdater);
		if (readOnly)
			expectedOutcome.addListener(buttonsUpdater);
		
		// A ResultHandler is attached to the slave ID property, so changes to that setting reach
		// this panel.
		clock.addListener(new ResultHandler(this));
		
		// Display default command
		showCommand(defaultCommand);
		
		refreshButtons();
	}

	/**
	 * Switches to editor cp: it updates the choice box and card, clears messages, gives the panel
	 * the current slave ID and refreshes the buttons. When cp is already current, nothing happens.
	 * cp must not be null here, since its name is read to pick the card.
	 */
	private void showCommand(SettingsView cp) {
		if (cp != currentCommand) {
			// Set before the choice box is updated. A nested call back into showCommand with the
			// same panel then fails the identity test and returns at once.
			currentCommand = cp;
			commandTypeBox.setValue(cp);
			CardLayout layout = (CardLayout)cardPanel.getLayout();
			
			layout.show(cardPanel, currentCommand.getName());
			commandTable.clear();
			// The panel receives the raw setting; ReadCoilsPanel, for one, turns a 0 into 1.
			currentCommand.setSlaveId(((Integer) clock.get()).intValue());
			
			// When readOnly is true, any actual response left from the previous panel is cleared
			// from both the panel and the outcome field.
			if (readOnly) {
				currentCommand.setResponse((ValueHolder)null);
				actualOutcome.setResponse((ModbusException)null);
			}
			
			refreshButtons();
		}
	}

    /**
     * Loads a saved command. A non-null state selects the panel keyed by its command name, which
     * must be present in commandsByKey, and shows it; that panel then takes the state. A null
     * state keeps the current panel and passes it null, which in ReadCoilsPanel resets the fields
     * to defaults.
     */
    public final void setValue(CommandState commandState) {
        	if (commandState != null) {
        		SettingsView commandPanel = (SettingsView)this.commandsByKey.get(commandState.getCommandName());
        		this.showCommand(commandPanel);
        	}
        	
        	this.currentCommand.setValue(commandState);
        	if (readOnly) {
        		currentCommand.setResponse((ValueHolder)null);
        		this.actualOutcome.setResponse((ModbusException)null);
        	}
        	
        	refreshButtons();
    }
    
	@Override
	public final JComponent getPanel() {
		return panel;
	}

	@Override
	public final String getName() {
		return "command.define";
	}

	@Override
	public final String getTitle() {
		return "Define Command";
	}

	@Override
	public final String getTooltip() {
		return null;
	}

	@Override
	public final Action getAction() {
		return session.getAction("commands#command_define");
	}

	@Override
	public final void reset() {
	}

	@Override
	public final boolean isEnabled() {
		return false;
	}

	@Override
	public final boolean isVisible() {
		return commandTable.isErrorShown();
	}

	@Override
	public final JButton getButton() {
		return saveButton;
	}

	/**
	 * Save is active only for a non-empty name not already in the command store. With "" it is
	 * off; with a name that findByName returns it is off; otherwise it is on. Send needs the
	 * session to be both connected and running.
	 */
	private void updateButtons(String commandName) {
		UiSupport.setActive(saveButton, commandName.equals("") ?
				false : commandStore.findByName(commandName) == null);
		UiSupport.setActive(sendButton, session.isConnected() && session.isRunning());
		
		// The expect-actual button becomes active once an actual response exists. The current
		// panel shows actual data only then, and allows editing of expected data only while no
		// expected outcome is set.
		if (readOnly) {
			boolean gotActual = actualOutcome.getResponse() != null;
			UiSupport.setActive(expectActualButton, gotActual);
			
			if (currentCommand != null) {
				currentCommand.setActualEnabled(gotActual);
				currentCommand.setExpectedEnabled(expectedOutcome.getValue() == null);
			}
		}
	}
	
	/**
	 * Reads the name from the field, whereas nameChanged passes the new name in directly.
	 */
	final void refreshButtons() {
		updateButtons(nameField.getText());
	}

	@Override
	public final void addListener(ChangeListener listener) {
		listeners.addChangeListener(listener);
	}

	/**
	 * These static package-level hooks give other classes access to this panel's private members;
	 * notifyChanged fires to registered listeners with this panel as the source.
	 */
	static void notifyChanged(CommandDefinePanel panel) {
		panel.listeners.fireChange(panel, false);
	}

	static void selectCommand(CommandDefinePanel panel, SettingsView command) {
		panel.showCommand(command);
	}

	/**
	 * The changed flag is not used; the buttons follow the given name.
	 */
	static void nameChanged(CommandDefinePanel panel, boolean changed, String name) {
		panel.updateButtons(name);
	}

	// Sends the command in the background, reporting a closed connection
	static void sendCommand(CommandDefinePanel panel, CommandState command) {
		RetryingExecutor client;
		// A null connection shows an error and queues nothing. Otherwise earlier messages are
		// cleared and a progress message is shown before the TestAction is queued with the client.
		if ((client = panel.connection.getConnection()) == null) {
			panel.commandTable.showError("I100", "Connection closed", new Action[0]);
			return;
		}
		panel.commandTable.clear();
		panel.commandTable.showMessage("Sending command ...", new Action[0]);
		panel.connection.sendRequest(new TestAction(panel, command, client));
	}
}
