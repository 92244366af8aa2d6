/*
 * Builds the "Send Raw Data" settings view. It has a send-count field and a table for outgoing
 * bytes, plus tables for received data; when reading is enabled it also shows a receive-count
 * field and an expected-data table. setValue loads a raw data command into the widgets,
 * setResponse shows a result, and createCommand builds a new command from what is on screen. The
 * readEnabled flag, fixed at construction, decides which receive widgets are shown and which
 * methods do anything.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.ValueEditor;
import modbus.ModbusException;
import uk.co.norrotec.util.Value;

public final class RawDataPanel implements SettingsView {

	// ------------------------------------------------------------------------

	public RawDataPanel(CommandHost host, MessagePanel state,
			boolean readEnabled) {

		EventThreads.assertEventDispatchThread();
		owner = state;
		receiveEnabled = readEnabled;
		listeners = new ChangeSupport();

		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		panel.add(UiSupport.createHeading("Send Raw Data", 16),
				BorderLayout.NORTH);

		FormPanel contents = new FormPanel();

		panel.add(contents, BorderLayout.CENTER);

		FormPanel column1 = new FormPanel();
		GridBagConstraints constraints = contents.nextConstraints();

		contents.add(column1, constraints);

		sendCount = new IntegerField(state, "Send count", 1, 65541, 1);
		sendCount.setTooltip("Number of data bytes to send");
		sendCount.setColumns(6);
		sendCount.setMnemonic('O'); // KeyEvent.VK_O
		column1.addField(sendCount);

		receiveCount = new IntegerField(state, "Receive count", 0, 65533, 0);
		receiveCount.setTooltip("Expected number of data bytes");
		receiveCount.setColumns(6);
		receiveCount.setMnemonic('O'); // KeyEvent.VK_O

		// The receive count field is always created, so code that reads or sets it works either
		// way, but it is only placed on the form when reading is enabled.
		if (readEnabled)
			column1.addField(receiveCount);

		JPanel column2 = new JPanel();

		constraints.gridx = 1;
		contents.add(column2, constraints);
		column2.setLayout(new BoxLayout(column2, BoxLayout.Y_AXIS));

		sendData = new RegisterTablePanel("Send Data", 1, true, false, state,
				readEnabled ? 4 : 5);
		column2.add(sendData);

		expectedData = new RegisterTablePanel("Expected Received Data", 0,
				true, true, state, 4);

		// expectedData likewise always exists but is only shown when reading is enabled; the
		// received table's title also depends on this flag.
		if (readEnabled) {
			column2.add(expectedData);
			receivedData = new RegisterTablePanel("Actual Received Data", 0,
					false, true, state, 4);
		}

		else {
			receivedData = new RegisterTablePanel("Received Data", 0, false,
					true, state, 5);
		}
		column2.add(receivedData);

		// The listener attaches itself to this panel when constructed
		new ForwardingListener4(this);

		// Each wrapper listener takes the whole panel, linking edits to send data, send count,
		// expected data and receive count back to it.
		sendData.addChangeListener(new WriteListener2(this));
		sendCount.addListener(new SlaveListener(this));
		expectedData.addChangeListener(new CountUpdateListener(this));
		receiveCount.addListener(new RangeUpdateListener(this));
	}

	// ------------------------------------------------------------------------
	// Inherited getters

	@Override
	public final JPanel getPanel() {
		return panel;
	}

	@Override
	public final String getTitle() {
		return "Send Raw Data";
	}

	@Override
	public final String getName() {
		return "cmd_raw";
	}

	@Override
	public final String getDescription() {
		return "Send Raw Data";
	}

	// ------------------------------------------------------------------------
	// SettingsView interface - inherited setters

	@Override
	public final void setEditable(boolean enabled) {
		sendData.setEnabled(enabled);
		sendCount.setEnabled(enabled);
		receivedData.setEnabled(enabled);
		receiveCount.setEnabled(enabled);
		receivedData.setEnabled(enabled);
		expectedData.setEnabled(enabled);
	}

	@Override
	public final void setExpectedEnabled(boolean enabled) {
		receiveCount.setEnabled(enabled);
		expectedData.setEnabled(enabled);
	}

	@Override
	public final void setActualEnabled(boolean active) {
		// Nothing to do
	}

	@Override
	public final boolean isValid() {
		EventThreads.assertEventDispatchThread();

		// The checks run in turn and the first failure returns false without running the later
		// ones; receiveCount is checked even when it is not shown.
		if (!sendData.stopEditing())
			return false;

		if (!sendCount.checkValue())
			return false;

		if (!receiveCount.checkValue())
			return false;

		if (!expectedData.stopEditing())
			return false;

		return true;
	}

	@Override
	public final void setSlaveId(int level) {
		// Not used
	}

	// ------------------------------------------------------------------------

	@Override
	public final void setValue(CommandState node) {
		// Without a command, the view falls back to a single send byte with the table values
		// cleared, and resets the receive side.
		if (node == null) {
			sendCount.setValue(1);
			sendData.setCount(1);
			sendData.clearValues();
			showReceived(null);
			setResponse(null);
		}

		else {
			// The node must be a RawDataCommand; any other CommandState fails the cast.
			RawDataCommand cmd = (RawDataCommand) node;

			sendCount.setValue(cmd.getSendData().length);
			// The table gets a clone of the command's array, so edits in the table cannot rewrite
			// that array's slots.
			sendData.setValues(cmd.getSendData().clone());
			showReceived(cmd.getExpectedResult());
			setResponse(cmd.getResponse());
		}
	}

	@Override
	public final void setResponse(ValueHolder key) {
		// With no result, the received table is cleared; when reading is enabled it is first
		// resized to the receive count currently shown.
		if (key == null) {
			if (receiveEnabled) {
				int count = (Integer) receiveCount.getValue();

				receivedData.setCount(count);
			}

			receivedData.clearValues();
		}

		else {
			// The registers are displayed even when the result also carries an exception, which is
			// then shown on the status panel.
			Value[] a = ((CommandResult) key).getRegisters();

			receivedData.setValues(a);

			ModbusException e = key.getException();

			if (e != null)
				owner.showException(e);
		}
	}

	private void showReceived(ValueHolder expect) {
		// Does nothing when reading is disabled, because the expected widgets are then off the
		// form.
		if (!receiveEnabled)
			return;

		// A null expectation sets the receive count and expected table to zero and clears the
		// expected values held by the received table.
		if (expect == null) {
			expectedData.clearValues();
			receiveCount.setValue(0);
			expectedData.setCount(0);
			receivedData.setExpected(null);
		}

		else {
			// The receive count follows the expected array (4 expected values set it to 4), and
			// the received table is given the same array to compare against.
			Value[] a = ((CommandResult) expect).getRegisters();

			expectedData.setValues(a);
			receiveCount.setValue(a.length);
			receivedData.setExpected(a);
		}
	}

	// ------------------------------------------------------------------------

	/*
	 * Makes the actually received data the expected data.
	 */

	@Override
	public final void refresh() {
		if (!receiveEnabled)
			return;
		Value[] a = receivedData.getValues();

		// Copy to expected panel
		expectedData.setValues(a);

		// Update the receive count
		receiveCount.setValue(a.length);

		// Compare the received data against the new expected data
		receivedData.setExpected(a);
	}

	// ------------------------------------------------------------------------

	@Override
	public final void addListener(ChangeListener listener) {
		listeners.addChangeListener(listener);
	}

	// ------------------------------------------------------------------------

	@Override
	public final CommandState createCommand(String name, ModbusException exc) {
		// With reading enabled, the command also records the given exception and the expected
		// values; without it, only the name and send values are kept.
		return receiveEnabled ? new RawDataCommand(name, sendData.getValues(),
				exc, expectedData.getValues()) : new RawDataCommand(name,
				sendData.getValues());
	}

	// ------------------------------------------------------------------------

	private final MessagePanel owner;

	private final boolean receiveEnabled;
	private final JPanel panel;

	final ChangeSupport listeners;

	final RegisterTablePanel sendData;
	final RegisterTablePanel receivedData;
	final RegisterTablePanel expectedData;
	final ValueEditor sendCount;
	final ValueEditor receiveCount;
}
