/*
 * Lets the user pick a saved Modbus command, view and edit it in an editor made for its type, and
 * send it. The constructor builds one SettingsView per command type, indexes them by name and
 * stacks their panels in a CardLayout under the same names. When the selector's value changes,
 * onSelectionChanged finds the editor matching the command's getCommandName, shows its card and
 * loads the command into it. showCommand then displays the command's last response and calls
 * refreshButtons. That leads to updateState, which compares the edited fields with the stored
 * command to enable Apply, Reset, Copy and Send.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.ActionItem;
import app.ui.ButtonPanel;
import app.ui.ControlPeer;
import app.ui.FormPanel;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import modbus.RetryingExecutor;
import modbus.ModbusException;

/**
 * Panel for viewing and editing Modbus commands.
 */

public final class CommandEditorPanel implements ActionItem {
	private final CommandHost session;
	
	/**
	 * Decides whether the outcome fields and the Expect button are created; when false they are
	 * null, so each use of them is guarded by this flag.
	 */
	final boolean testMode;
	final Backend connection;
	final DeviceSettings commandStore;
	final MessagePanel editor;
	private final JPanel editorPanel, cardPanel;
	final ControlPeer nameField;
	private final JButton sendButton, applyButton, resetButton,
		expectButton, copyButton;
	private final List editors;
	final ExceptionCodeField expectedOutcome;
	final ErrorMessagePanel actualOutcome;
	final CommandList commands;
	private final CommandSelector2 selector;
	private final Map editorsByName;
	/**
	 * Editor whose card is showing; it changes only when a non-null command is selected, so after
	 * deselection it keeps the previous editor.
	 */
	SettingsView currentEditor;
	/**
	 * Command loaded into the editor, or null when nothing is selected; it is compared by identity
	 * with the selector's value to detect a new selection.
	 */
	CommandState currentCommand;
	private final ChangeSupport listeners;

	public CommandEditorPanel (CommandHost session, Backend connection,
		DeviceSettings commandStore, final CommandDefinePanel definePanel) {

		EventThreads.assertEventDispatchThread ();
		
		this.session = session;
		this.connection = connection;
		this.commandStore = commandStore;
		this.testMode = false;
		listeners = new ChangeSupport ();
		
		editor = new MessagePanel ("comedit", session.getHelpManager ());
		editor.addListener (new RefreshListener22 (this));
		
		commands = commandStore.getCommands ();
		editors = new ArrayList ();
		// The two high-level editors are added only outside test mode; whichever editor ends up
		// first in the list becomes the initial card and currentEditor.
		if (!testMode) {
			editors.add (new HighLevelReadPanel
				(session, commandStore, editor));
			editors.add (new HighLevelWritePanel
				(session, commandStore, editor));
		}
		editors.add (new CustomCommandPanel
			(session, commandStore, editor, testMode));
		editors.add (new RawDataPanel
			(session, editor, testMode));
		editors.add (new ReadCoilsPanel
			(session, commandStore, editor, testMode));
		editors.add (new ReadDiscreteInputsPanel
			(session, commandStore, editor, testMode));
		editors.add (new ReadHoldingRegistersPanel
			(session, commandStore, editor, testMode));
		editors.add (new ReadInputRegistersPanel
			(session, commandStore, editor, testMode));
		editors.add (new WriteCoilPanel
			(session, commandStore, editor, testMode));
		editors.add (new WriteSingleRegisterPanel
			(session, commandStore, editor, testMode));
		editors.add (new ReadExceptionStatusPanel
			(session, commandStore, editor, testMode));
		editors.add (new DiagnosticsPanel
			(session, commandStore, editor, testMode));
		editors.add (new EventCounterPanel
			(session, commandStore, editor, testMode));
		editors.add (new WriteCoilsPanel
			(session, commandStore, editor, testMode));
		editors.add (new WriteRegistersPanel
			(session, commandStore, editor, testMode));
		editors.add (new ReportSlaveIdPanel
			(session, commandStore, editor, testMode));
		editors.add (new MaskWriteRegisterPanel
			(session, commandStore, editor, testMode));
		editors.add (new ReadWriteHoldingPanel
			(session, commandStore, editor, testMode));
		editors.add (new ReadDeviceIdPanel
			(session, commandStore, editor, testMode));

		// The currently selected command editor
		currentEditor = (SettingsView) editors.get (0);
		// Nothing is selected yet, so the initial editor is read-only; updateState makes the
		// current editor editable once the selector has a value.
		currentEditor.setEditable (false);

		// Index of command editors by command class name
		editorsByName = new HashMap ();
		for (Iterator i = editors.iterator (); i.hasNext (); ) {
			SettingsView e = (SettingsView) i.next ();
			// This key must equal CommandState.getCommandName for each command type, because
			// onSelectionChanged looks editors up by that name; a later editor with the same name
			// would replace an earlier one here.
			editorsByName.put (e.getName (), e);
		}

		currentCommand = null;
		
		editorPanel = new JPanel ();
		editorPanel.setLayout (new BorderLayout ());

		JLabel heading = UiSupport.createHeading ("View/Edit Command");
		editorPanel.add (heading, BorderLayout.NORTH);

		editorPanel.add (editor, BorderLayout.SOUTH);
		
		JPanel panel = new JPanel ();
		editorPanel.add (panel, BorderLayout.CENTER);
		panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));

		FormPanel fp = new FormPanel ();
		panel.add (fp);
		
		selector = commands.createSelector ();
		fp.addField (selector);
		selector.setTooltip ("Select Modbus command to be viewed/edited");
		// Stays disabled until updateState sees a non-empty command list.
		selector.setEnabled (false);
		selector.addListener (new SaveListener2 (this));
		
		nameField = new ControlPeer (editor, "Name");
		fp.addField (nameField);
		nameField.setTooltip ("Name for saved command");
		nameField.setMnemonic (KeyEvent.VK_N);
		nameField.setColumns (20);
		nameField.setValidator (new NameValidator (this));
		
		cardPanel = new JPanel ();
		cardPanel.setLayout (new CardLayout ());
		panel.add (cardPanel);
		for (Iterator i = editors.iterator (); i.hasNext (); ) {
			SettingsView cp = (SettingsView) i.next ();
			// Cards use the same names as editorsByName so that cl.show can switch to the editor
			// found there; CardLayout first shows the first card added, which is the initial
			// currentEditor.
			cardPanel.add (cp.getPanel (), cp.getName ());
		}
		
		if (testMode) {
			fp = new FormPanel ();
			panel.add (fp);
			
			expectedOutcome =
				new ExceptionCodeField ("Expected Outcome");
			GridBagConstraints gbc = fp.nextConstraints ();
			fp.add (expectedOutcome.getLabel (), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			fp.add (expectedOutcome.getComponent (), gbc);
			
			actualOutcome =
				new ErrorMessagePanel ("Actual Outcome",
				session.getHelpManager ());
			actualOutcome.setColumns (20);
			gbc = fp.nextConstraints ();
			fp.add (actualOutcome.getLabel (), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			fp.add (actualOutcome.getComponent (), gbc);
		} else {
			expectedOutcome= null;
			actualOutcome = null;
		}
		
		ButtonPanel bp = new ButtonPanel ();
		panel.add (bp);

		applyButton = bp.addButton
			("Apply", null, new DefineCommandListener (this));
		applyButton.setMnemonic (KeyEvent.VK_V);
		applyButton.setToolTipText
			("Save changes to command definition");

		copyButton = bp.addButton
			("Copy", null, new CommandDefineListener (this, definePanel, session));
		copyButton.setMnemonic (KeyEvent.VK_P);
		copyButton.setToolTipText ("Create new command definition by copying this one");

		resetButton = bp.addButton
			("Reset", null, new ResetActionListener (this));
		resetButton.setMnemonic (KeyEvent.VK_R);
		resetButton.setToolTipText ("Reset fields to last saved values");
		
		sendButton = bp.addButton
			(testMode ? "Test" : "Send",
			null, new RunCommandListener2 (this));
		sendButton.setMnemonic
			(testMode ? KeyEvent.VK_T : KeyEvent.VK_S);
		sendButton.setToolTipText ("Send command to slave");
		
		if (testMode) {
			expectButton = bp.addButton
				("Expect actual", null,
				 new SendActionListener (this));
			expectButton.setMnemonic (KeyEvent.VK_E);
			expectButton.setToolTipText ("Use actual values as expected");
			UiSupport.setActive (expectButton, false);
		} else {
			expectButton = null;
		}

		// The panel's shared action from the session is added as the last button.
		bp.addButton (getAction ());
		
		commands.addListener (new CommandRunListener (this));
		session.addPanel (new ChangeHandler (this));

		ResultListener3 listener = new ResultListener3 (this);
		for (Iterator i = editors.iterator (); i.hasNext (); ) {
			((SettingsView) i.next ()).addListener (listener);
		}
		if (testMode) {
			expectedOutcome.addListener (listener);
		}

		commandStore.getCommands ().addListDataListener (new ListChangeHandler (this));
	}

	/**
	 * Acts only when the selector's value differs by identity from currentCommand, so the same
	 * object again does nothing. For a null value the card is left as it is, the current editor
	 * gets setValue(null), the name field is emptied and showCommand(null) runs.
	 */
	final void onSelectionChanged () {
		CommandState newCom;
		if ((newCom = selector.getValue ()) != currentCommand) {
			currentCommand = newCom;
			if (newCom != null) {
				// An editor must exist for this name; otherwise currentEditor becomes null and the
				// setValue call below throws.
				String comClass = newCom.getCommandName ();
				currentEditor = (SettingsView) editorsByName.get
					(comClass);

				CardLayout cl;
				cl = (CardLayout) cardPanel.getLayout ();
				cl.show (cardPanel, comClass);
			}
			currentEditor.setValue (newCom);
			nameField.setText
				(newCom == null ? "" : newCom.toString ());
			
			showCommand (newCom);
		}
	}

	/**
	 * Clears any message, passes the command's last response to the current editor and ends with
	 * refreshButtons, so the buttons match the newly shown command; a null command only updates
	 * the outcome fields and the buttons.
	 */
	final void showCommand (CommandState com) {
		ValueHolder result, expected;
		ModbusException expe, actx;
		
		editor.clear ();
		
		if (com != null) {
			result = com.getActual ();
			currentEditor.setResponse (result);
			
			if (testMode) {
				expected = com.getExpected ();
				
				expe = (expected == null
					? null : expected.getException ());
				actx = (result == null
					? null : result.getException ());
				
				expectedOutcome.setValue (expe);
				
				boolean mismatch =
					(result == null
					? false
					: (expe == null
						? actx != null
						: !expe.matches (actx)));
				
				actualOutcome.setResponse
					(result == null ? null
					 : (actx == null
					 ? ModbusException.NO_ERROR
					 : actx),
					 mismatch);

				editor.clear ();
				if (result != null
				    && expected != null) {
			 		if (expected.matches (result)) {
						editor.showMessage
							("Test passed");
					} else {
						editor.showError
							("Test failed");
					}
				}
			}
		}
		else {
			if (testMode) {
				expectedOutcome.setValue ((ModbusException) null);
				actualOutcome.setResponse ((ModbusException) null);
			}
		}
		refreshButtons ();
	}

	// Restore the editor fields from the current command.
	final void resetFields () {
		if (currentCommand != null) {
			// Picks up a selector change first, if there is one; the setValue and setText below
			// then overwrite any user edits even when the selection is unchanged, since
			// onSelectionChanged does nothing in that case.
			onSelectionChanged ();
			currentEditor.setValue (currentCommand);
			nameField.setText (currentCommand.toString ());
			showCommand (currentCommand);
		}
	}

	// Send the command over the current connection, if there is one.
	final void sendCommand (CommandState command) {
		RetryingExecutor conn;
		// Without an open connection an error with code I100 is shown and nothing is queued.
		if ((conn = connection.getConnection ()) == null) {
			editor.showError ("I100", "Connection closed");
			return;
		}
		editor.clear ();
		editor.showMessage ("Sending command ...");
		// The request is wrapped in a ResponseTask bound to this panel, the command and the
		// connection obtained above, and passed to the backend.
		connection.sendRequest (new ResponseTask (this, command, conn));
	}
	
	@Override
	public final JComponent getPanel () {
		return (editorPanel);
	}

	@Override
	public final String getName () {
		return ("command.edit");
	}

	@Override
	public final String getTitle () {
		return ("View/Edit Command");
	}
	
	@Override
	public final JButton getButton () {
		return (applyButton);
	}
	
	@Override
	public final Action getAction () {
		return (session.getAction ("commands#command_edit"));
	}
	
	@Override
	public final String getTooltip () {
		return (null);
	}
	
	@Override
	public final void reset () {
		showCommand (currentCommand);
	}

	@Override
	public final boolean isEnabled () {
		// True only when a command is selected and the edited fields differ from it.
		if (currentCommand != null && isModified ()) {
			return (true);
		}
		else {
			return (false);
		}
	}

	@Override
	public final boolean isVisible () {
		// Reported visible only while the message panel shows an error.
		return (editor.isErrorShown ());
	}

	/**
	 * Builds a command from the current fields and name and compares it with the stored one by
	 * equals; with no stored command it reports true, which updateState relies on.
	 */
	private boolean isModified () {
		if (currentCommand == null) {
			return (true);
		} else {
			CommandState newCom =
				currentEditor.createCommand (nameField.getText (),
					 testMode ? expectedOutcome.getValue () : null);

			return (!currentCommand.equals (newCom));
		}
	}

	final void updateState (boolean alwaysEnable, String name) {
		// When currentCommand is null, isModified returns true, so the name comparison that
		// dereferences currentCommand is reached only while a command is selected.
		boolean enabled = (alwaysEnable
			|| isModified ()
			|| !name.equals (currentCommand.toString ()));

		// Apply also needs a non-empty name that no other command uses: if the name belongs to a
		// different command, findByName returns that command and Apply stays off, while keeping
		// the current command's own name is allowed.
		UiSupport.setActive (applyButton, enabled && (!name.equals ("") && (commands.findByName (name) == null || commands.findByName (name) == currentCommand)));
		UiSupport.setActive (resetButton, enabled);
		// Copy is offered only for a selected command with no pending changes, the opposite
		// condition from Reset.
		UiSupport.setActive (copyButton, currentCommand != null && !enabled);
		// Send depends on the selection and the session state only, not on edits.
		UiSupport.setActive (sendButton, currentCommand != null && session.isConnected () && session.isRunning ());
		
		if (testMode) {
			boolean canExpect = (actualOutcome.getValue () != null);
			UiSupport.setActive (expectButton, canExpect);
			currentEditor.setActualEnabled (canExpect);
			currentEditor.setExpectedEnabled
				(expectedOutcome.getValue () == null);
		}

		// The selector is usable whenever the list has entries, and the editor is editable only
		// while a command is selected.
		selector.setEnabled (commands.getSize () != 0);

		currentEditor.setEditable (selector.getValue () != null);
		
		fireStateChanged ();
	}

	// Shows the selected command again after the list has changed.
	final void resetSelection () {
		// Forgetting currentCommand makes onSelectionChanged treat the selector's value as new, so
		// the editor reloads it even when it is the same object.
		currentCommand = null;
		onSelectionChanged ();
	}

	final void refreshButtons () {
		updateState (false, nameField.getText ());
	}
	
	
	final void fireStateChanged () {
		listeners.fireChange (this, false);
	}
	
	@Override
	public final void addListener (ChangeListener listener) {
		listeners.addChangeListener (listener);
	}
}
