/*
 * Builds the form for Modbus function 7, Read Exception Status: a slave id, a radix choice, a
 * read-only status field and, when withExpected is set, an expected-status field beside it.
 * setValue loads a saved command or defaults, setResponse shows a reply, and createCommand turns
 * the fields back into a ReadExceptionStatusCommand. With expected values shown, the status
 * field's background turns to the error colour when the actual and expected results differ. The
 * colour is recomputed after every update and whenever the actual-enabled state changes. The radix
 * option gets its own listener, and slave id and expected edits share one change listener.
 */
package app.modbus;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.UnitValueField;
import app.ui.ValueEditor;
import modbus.ModbusException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

/**
 * Function code 7 ReadExceptionStatus command panel.
 */
public class ReadExceptionStatusPanel implements SettingsView {

	private final JPanel panel;

	private final DeviceSettings config;

	private final ValueEditor slaveIdField;

	final RadixOption radixField;

	final UnitValueField statusField;

	final UnitValueField expectedField;

	final ChangeSupport listeners;

	private final MessagePanel owner;

	/**
	 * When false, expectedField and both column labels are null.
	 */
	private final boolean withExpected;

	@SuppressWarnings("unused")
	private final JLabel expectedLabel;

	@SuppressWarnings("unused")
	private final JLabel actualLabel;

	/**
	 * Whether the actual result counts as active; while false the status background stays neutral
	 * even on a mismatch.
	 */
	private boolean enabled;

	/**
	 * Create a panel for a ReadExceptionStatus command
	 * 
	 * @param context
	 *            The context to use
	 * @param config
	 *            The configuration to use
	 * @param owner
	 *            The error message reporter
	 * @param withExpected
	 *            True if command supports an expected value
	 */
	public ReadExceptionStatusPanel(CommandHost context, DeviceSettings config,
			MessagePanel owner, boolean withExpected) {
		// Must be built on the event dispatch thread.
		EventThreads.assertEventDispatchThread();
		this.config = config;
		this.owner = owner;
		this.withExpected = withExpected;
		this.listeners = new ChangeSupport();
		enabled = true;

		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.insets = new Insets(3, 5, 3, 5);
		gc.fill = GridBagConstraints.NONE;

		// The heading spans all three grid columns.
		JLabel label = UiSupport.createHeading("7 Read Exception Status", 16);
		gc.gridwidth = 3;
		gc.anchor = GridBagConstraints.CENTER;
		panel.add(label, gc);

		gc.gridy++;

		gc.anchor = GridBagConstraints.NORTHWEST;
		// A configured slave id of 0 becomes 1, because the field accepts only 1 to 255.
		int slaveId = (Integer) config.getGeneralSettings().getSlaveIdProperty().get();
		if (slaveId == 0)
			slaveId = 1;
		slaveIdField = new IntegerField(owner, "Slave ID", 1, 255, slaveId);
		slaveIdField.setTooltip("Slave identifier");
		slaveIdField.setColumns(4);
		slaveIdField.setMnemonic(KeyEvent.VK_I);
		gc.gridx = 0;
		gc.gridwidth = 1;
		panel.add(slaveIdField.getLabel(), gc);
		gc.gridx = 1;
		gc.gridwidth = 2;
		panel.add(slaveIdField.getComponent(), gc);

		gc.gridy++;

		radixField = new RadixOption(false);
		// Starts at radix 0, the same value setValue(null) restores.
		radixField.setRadix(0);
		gc.gridx = 0;
		gc.gridwidth = 1;
		panel.add(radixField.getLabel(), gc);
		gc.gridx = 1;
		gc.gridwidth = 2;
		panel.add(radixField.getComponent(), gc);

		gc.gridy++;

		// Read-only, since it shows the device's reply rather than user input.
		statusField = new UnitValueField(owner, "Status");
		statusField.setRadix((Integer) radixField.getValue());
		statusField.setTooltip("Returned exception status");
		statusField.setEditable(false);
		statusField.setColumns(17);

		// Layout with expected values: a header row, then the Status label with the expected field
		// in column 1 and the actual field in column 2.
		if (withExpected) {
			gc.gridwidth = 1;

			actualLabel = new JLabel("Actual Result");
			expectedLabel = new JLabel("Expected Result");
			expectedField = new UnitValueField(owner, null, true);
			expectedField.setRadix((Integer) radixField.getValue());
			expectedField.setTooltip("Expected exception status");
			expectedField.setColumns(17);

			gc.gridx = 1;
			panel.add(expectedLabel, gc);
			gc.gridx = 2;
			panel.add(actualLabel, gc);

			gc.gridy++;

			gc.gridx = 0;
			panel.add(statusField.getLabel(), gc);
			gc.gridx = 1;
			panel.add(expectedField.getComponent(), gc);
			gc.gridx = 2;
			panel.add(statusField.getComponent(), gc);

			gc.gridy++;

		} else {
			actualLabel = null;
			expectedLabel = null;
			expectedField = null;

			gc.gridx = 0;
			gc.gridwidth = 1;
			panel.add(statusField.getLabel(), gc);
			gc.gridx = 1;
			gc.gridwidth = 2;
			panel.add(statusField.getComponent(), gc);

			gc.gridy++;
		}

		radixField.addListener(new ExceptionStatusRadixListener(this, owner, withExpected));

		ForwardResultHandlerEdt changeListener = new ForwardResultHandlerEdt(this);
		slaveIdField.addListener(changeListener);
		if (withExpected)
			expectedField.addListener(changeListener);
	}

	@Override
	public final JPanel getPanel() {
		return panel;
	}

	@Override
	public final String getTitle() {
		return "7 Read Exception Status";
	}

	@Override
	public final String getName() {
		return "cmd_7";
	}

	@Override
	public final String getDescription() {
		return "7 Read Exception Status";
	}

	@Override
	public final void setEditable(boolean enable) {
		slaveIdField.setEnabled(enable);
		radixField.setEnabled(enable);
		statusField.setEnabled(enable);
		if (withExpected)
			expectedField.setEnabled(enable);
	}

	@Override
	public final void setExpectedEnabled(boolean enable) {
		expectedField.setEnabled(enable);
	}

	@Override
	public final void setActualEnabled(boolean contentsEnabled) {
		// Recolours only when the state actually changes.
		if (contentsEnabled != enabled) {
			enabled = contentsEnabled;
			updateResultColor();
		}
	}

	@Override
	public final boolean isValid() {
		assert EventQueue.isDispatchThread();
		if (!slaveIdField.checkValue())
			return false;
		if (withExpected && !expectedField.checkValue())
			return false;
		return true;
	}

	@Override
	public final void setSlaveId(int slaveId) {
		if (slaveId == 0)
			slaveId = 1;
		slaveIdField.setValue(slaveId);
	}

	/**
	 * Error colour only when results are active and the actual and expected values are not
	 * equivalent, e.g. status 1 against expected 0; otherwise the neutral disabled background.
	 */
	private void updateResultColor() {
		if (!withExpected)
			return;
		Value actual = statusField.getUnit();
		Value expected = expectedField.getUnit();
		Color color;
		if (!enabled || actual.isEquivalentTo(expected))
			color = UiSupport.disabledBackground;
		else
			color = UiSupport.errorBackground;
		statusField.setBackground(color);
	}

	@Override
	public final void setValue(CommandState commandState) {
		// A null command means a fresh form: the configured slave id (0 becoming 1), radix 0 and
		// default status values.
		if (commandState == null) {
			int slaveId = (Integer) config.getGeneralSettings().getSlaveIdProperty().get();
			if (slaveId == 0)
				slaveId = 1;
			slaveIdField.setValue(slaveId);
			radixField.setValue(0);
			statusField.setRadix(0);
			if (withExpected)
				expectedField.setRadix(0);
			// The cast picks the ValueHolder overload of setResponse.
			setResponse((ValueHolder) null);
			setExpectedResponse(null);
		} else {
			ReadExceptionStatusCommand command = (ReadExceptionStatusCommand) commandState;
			slaveIdField.setValue(command.getSlaveId());
			// Despite its name, status holds the command's radix, applied to the option and both
			// value fields so they display alike.
			int status = command.getRadix();
			radixField.setValue(status);
			statusField.setRadix(status);
			if (withExpected)
				expectedField.setRadix(status);
			setResponse(command.getActual());
			setExpectedResponse(command.getExpected());
		}
		updateResultColor();
	}

	@Override
	public final void setResponse(ValueHolder response) {
		// No response: show the int16 default on the neutral background.
		if (response == null) {
			statusField.setUnit(Unit.int16.defaultValue);
			statusField.setBackground(UiSupport.disabledBackground);
		} else {
			// A non-null response is cast to ResponseResult; any Modbus exception it carries is
			// also reported through the message panel.
			ResponseResult r = (ResponseResult) response;
			statusField.setUnit(r.getValue());
			ModbusException status = response.getException();
			if (status != null)
				owner.showException(status);
		}
		// With expected values shown, this can replace the background set above with the error
		// colour.
		updateResultColor();
	}

	/**
	 * Without withExpected this only recolours, and that returns at once.
	 */
	private void setExpectedResponse(ValueHolder expectedResponse) {
		if (withExpected) {
			if (expectedResponse == null) {
				expectedField.setUnit(Unit.int16.defaultValue);
			} else {
				ResponseResult r = (ResponseResult) expectedResponse;
				expectedField.setUnit(r.getValue());
			}
		}
		updateResultColor();
	}

	@Override
	public final void refresh() {
		if (!withExpected)
			return;
		// Copies the actual status into the expected field, making the last result the new
		// expectation.
		expectedField.setUnit(statusField.getUnit());
		updateResultColor();
	}

	@Override
	public final void addListener(ChangeListener listener) {
		listeners.addChangeListener(listener);
	}

	@Override
	public final CommandState createCommand(String name, ModbusException error) {
		CommandState commandState;
		// Only the withExpected variant records the error and the expected status; the other keeps
		// just slave id and radix.
		if (withExpected)
			commandState = new ReadExceptionStatusCommand(name,
					(Integer) slaveIdField.getValue(),
					(Integer) radixField.getValue(), error,
					expectedField.getUnit());
		else
			commandState = new ReadExceptionStatusCommand(name,
					(Integer) slaveIdField.getValue(),
					(Integer) radixField.getValue());
		return commandState;
	}
}
