/*
 * Builds and runs the Swing form for Modbus function 23, which writes one block of holding
 * registers and reads another in a single command. Parameter fields on the left feed two
 * RegisterTableModel2 tables on the right, one for write data and one for read data, and both
 * tables share the data type and radix. setValue loads a ReadWriteMultipleCommand into the fields
 * and tables or resets them to defaults, and createCommand builds one back from them. When
 * withExpected is set, the read table also carries tester registers that act as the expected read
 * values.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;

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
import uk.co.norrotec.util.Unit;

/**
 * The settings panel for the "23 Read/Write Multiple Holding Registers"
 * command.
 */
public final class ReadWriteHoldingPanel implements SettingsView
{
	private final JPanel panel;
	private final MessagePanel messagePanel;
	/**
	 * Listeners registered through addListener are kept here.
	 */
	final ChangeSupport changeSupport;

	private final DeviceSettings settings;
	private final ValueEditor slaveIdField;
	final RadixOption radixOption;
	final DataTypeSelector dataTypeSelector;
	final ValueEditor writeAddressField;
	final ValueEditor writeCountField;
	final RegisterTableModel2 writeModel;
	private final DataView writePanel;
	final ValueEditor readAddressField;
	final ValueEditor readCountField;
	final RegisterTableModel2 readModel;
	private final DataView readPanel;

	/**
	 * Fixed at construction; when false, showExpected and refresh do nothing and createCommand
	 * leaves out the expected registers.
	 */
	private final boolean withExpected;

	/**
	 * Create the settings panel for command 23.
	 * @param host         The host component.
	 * @param settings     The device settings.
	 * @param messagePanel The panel used for reporting errors.
	 * @param withExpected Whether expected read values are handled.
	 */

	public
	ReadWriteHoldingPanel(CommandHost host,
						  DeviceSettings settings,
						  MessagePanel messagePanel,
						  boolean withExpected)
	{
		/*
		 * Establish the panel layout. The parameter fields go in a
		 * form on the left, the data tables in a panel on the right.
		 */

		EventThreads.assertEventDispatchThread();

		this.settings = settings;
		this.messagePanel = messagePanel;
		this.withExpected = withExpected;

		changeSupport = new ChangeSupport();

		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		panel.add(UiSupport.createHeading("23 Read/Write Multiple Holding Registers", 16),
				  BorderLayout.NORTH);

		FormPanel formPanel = new FormPanel();
		panel.add(formPanel, BorderLayout.CENTER);

		FormPanel leftPanel = new FormPanel();
		GridBagConstraints layout1 = formPanel.nextConstraints();

		formPanel.add(leftPanel, layout1);

		/*
		 * Now fill in the left-hand panel with the parameter fields.
		 */

		int slaveId;
		// A general slave ID of 0 is shown as 1, because the field accepts only 1 through 255.
		if ((slaveId = ((Integer) settings.getGeneralSettings().getSlaveIdProperty().get()).intValue()) == 0)
			slaveId = 1;
		slaveIdField = new IntegerField(messagePanel,
										"Slave ID",
										1, 255,
										slaveId);
		slaveIdField.setTooltip("Slave identifier");
		slaveIdField.setColumns(4);
		slaveIdField.setMnemonic(KeyEvent.VK_I);
		leftPanel.addField(slaveIdField);

		/*
		 * These parameters contain numeric values with fixed minimum
		 * and maximum values.
		 */

		writeAddressField = new IntegerField(messagePanel,
											 "Write Address", 0, 0xffff, 0);
		writeAddressField
				.setTooltip("Address of first register to write to");
		writeAddressField.setColumns(10);
		leftPanel.addField(writeAddressField);

		// Counts start at 1, so the field accepts no zero-length write or read.
		writeCountField = new IntegerField(messagePanel,
										   "Write Count", 1, 0xffff, 1);
		writeCountField.setTooltip("Number of values to write");
		writeCountField.setColumns(10);
		leftPanel.addField(writeCountField);

		readAddressField = new IntegerField(messagePanel,
											 "Read Address", 0, 0xffff, 0);
		readAddressField
				.setTooltip("Address of first register to read from");
		readAddressField.setColumns(10);
		leftPanel.addField(readAddressField);

		readCountField = new IntegerField(messagePanel,
										   "Read Count", 1, 0xffff, 1);
		readCountField.setTooltip("Number of values to read");
		readCountField.setColumns(10);
		leftPanel.addField(readCountField);

		dataTypeSelector = new DataTypeSelector();
		leftPanel.addField(dataTypeSelector);

		radixOption = new RadixOption(true);
		radixOption.setRadix(10);
		leftPanel.addField(radixOption);

		JPanel rightPanel = new JPanel();
		layout1.gridx = 1;
		formPanel.add(rightPanel, layout1);

		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

		// The read model receives withExpected and false as its last two arguments, and the write
		// model below receives false and true; both start from the current address, type, radix
		// and count field values.
		readModel = new RegisterTableModel2(settings.getBigValues().getOptions(),
											(Integer) readAddressField.getValue(),
											(Unit) dataTypeSelector.getValue(),
											(Integer) radixOption.getValue(),
											(Integer) readCountField.getValue(),
											withExpected, false);
		readPanel = new DataView("Read Data", readModel, messagePanel, 5);

		writeModel = new RegisterTableModel2(settings.getBigValues().getOptions(),
											 (Integer) writeAddressField.getValue(),
											 (Unit) dataTypeSelector.getValue(),
											 (Integer) radixOption.getValue(),
											 (Integer) writeCountField.getValue(),
											 false, true);
		writePanel = new DataView("Write Data", writeModel, messagePanel, 5);
		writePanel.setMnemonic(KeyEvent.VK_D);

		// Write data is added above read data in the vertical box.
		rightPanel.add(writePanel);
		rightPanel.add(readPanel);

		/*
		 * Set up listeners for the various fields. Changes to the
		 * slave ID and the data tables are simply forwarded to our
		 * external listeners.
		 */

		ForwardResultListener forwarder = new ForwardResultListener(this);
		// One forwarder serves the slave ID field and both data views.
		slaveIdField.addListener(forwarder);

		writePanel.addListener(forwarder);

		readPanel.addListener(forwarder);

		// The type, radix, address and count fields each get their own listener bound to this
		// panel.
		dataTypeSelector.addListener(new UpdateTableOnResult(this));

		radixOption.addListener(new UpdateSlaveIdOnResult(this));

		writeAddressField
				.addListener(new UpdateDelayOnResult(this));

		writeCountField
				.addListener(new UpdateRetriesOnResult(this));

		readAddressField
				.addListener(new UpdateTimeoutOnResult(this));

		readCountField
				.addListener(new UpdateErrorOnResult(this));

		/*
		 * Track changes to the device settings.
		 */

		settings.getBigValues().addListener(new UpdateDeviceOnResult(this, settings));
	}

	@Override
	public JPanel getPanel()
	{
		return panel;
	}

	@Override
	public String getTitle()
	{
		return "23 Read/Write Multiple Holding Registers";
	}

	@Override
	public String getName()
	{
		return "cmd_23";
	}

	@Override
	public String getDescription()
	{
		return "23 Read/Write Registers";
	}

	@Override
	public void setEditable(boolean enable)
	{
		slaveIdField.setEnabled(enable);
		dataTypeSelector.setEnabled(enable);
		Unit type;
		// For a floating-point type or int1, the radix option is disabled even when enable is
		// true, and both models are forced to base 10; e.g. choosing a float type while radix 16
		// is selected leaves the panel at radix 10.
		if (((type = (Unit) dataTypeSelector.getValue()).isFloat() ||
			 type == Unit.int1)) {
			radixOption.setEnabled(false);
			radixOption.setRadix(10);
			readModel.setBase(10);
			writeModel.setBase(10);
		} else {
			radixOption.setEnabled(enable);
		}
		writePanel.setEnabled(enable);
		readAddressField.setEnabled(enable);
		readCountField.setEnabled(enable);
		writeAddressField.setEnabled(enable);
		writeCountField.setEnabled(enable);
		readPanel.setEnabled(enable);
	}

	@Override
	public void setExpectedEnabled(boolean enable)
	{
		// Any edit in progress is cancelled before expected editing is turned off, so no
		// half-typed value is left in the read table.
		if (! enable)
			readPanel.cancelEditing();
		readModel.setEditing(enable);
	}

	@Override
	public void setActualEnabled(boolean enable)
	{
		readPanel.setDataVisible(enable);
	}

	@Override
	public boolean isValid()
	{
		EventThreads.assertEventDispatchThread();

		// Checks run in order and stop at the first failure, so later fields go unchecked and any
		// error shown by the failing check stays visible; the message panel is cleared only when
		// every check passes.
		if (!slaveIdField.checkValue())
			return false;
		if (!dataTypeSelector.checkValue())
			return false;
		if (!radixOption.checkValue())
			return false;
		if (!writePanel.isDataValid())
			return false;
		if (!(readAddressField.checkValue() &&
			  readCountField.checkValue() && writeAddressField.checkValue() && writeCountField.checkValue()))
			return false;
		if (!readPanel.isDataValid())
			return false;

		messagePanel.clear();

		return true;
	}

	@Override
	public void setSlaveId(int slaveId)
	{
		// As in the constructor, 0 becomes 1 to stay within the field's range of 1 through 255.
		if (slaveId == 0)
			slaveId = 1;
		slaveIdField.setValue(Integer.valueOf(slaveId));
	}

	@Override
	public void setValue(CommandState node)
	{
		/*
		 * With no command, reset the fields to their defaults.
		 * Otherwise load the field contents from the command.
		 */

		writePanel.cancelEditing();
		// Both tables drop any edit in progress before their contents are replaced.
		readPanel.cancelEditing();

		// Null resets everything to defaults: the slave ID comes from the general settings, both
		// addresses become 0, both counts 1, and the type int16 in base 10.
		if (node == null) {
			int slaveId;
			if ((slaveId = ((Integer) settings.getGeneralSettings().getSlaveIdProperty().get()).intValue()) == 0)
				slaveId = 1;
			slaveIdField.setValue(Integer.valueOf(slaveId));
			readAddressField.setValue(Integer.valueOf(0));
			readModel.setStartAddress(0);
			readCountField.setValue(Integer.valueOf(1));
			writeAddressField.setValue(Integer.valueOf(0));
			writeModel.setStartAddress(0);
			writeCountField.setValue(Integer.valueOf(1));
			Unit type = Unit.int16;
			dataTypeSelector.setValue(Unit.int16);
			writeModel.setFormat(type);
			readModel.setFormat(type);
			radixOption.setValue(Integer.valueOf(10));
			writeModel.setBase(10);
			readModel.setBase(10);
			// Resizing uses the count values just set, so each table ends with one row per
			// register, here 1.
			writeModel.resize(((Integer) writeCountField.getValue()).intValue());
			// Only the write registers are reset here; setResponse(null) below resets the read
			// registers.
			writeModel.resetRegisters();
			readModel.resize(((Integer) readCountField.getValue()).intValue());
			setResponse((ValueHolder) null);
			// This clears the tester registers only when withExpected is set.
			showExpected((ValueHolder) null);
		} else {
			// Any other non-null CommandState type fails this cast with a ClassCastException.
			ReadWriteMultipleCommand cmd = (ReadWriteMultipleCommand) node;
			slaveIdField.setValue(Integer.valueOf(cmd.getSlaveId()));
			readAddressField.setValue(Integer.valueOf(cmd.getReadAddress()));
			readModel.setStartAddress(cmd.getReadAddress());
			readCountField.setValue(Integer.valueOf(cmd.getReadCount()));
			writeAddressField.setValue(Integer.valueOf(cmd.getWriteAddress()));
			writeModel.setStartAddress(cmd.getWriteAddress());
			// The write count comes from the length of the write values; e.g. 4 values give a
			// count of 4.
			writeCountField.setValue(Integer.valueOf(cmd.getWriteValues().length));
			dataTypeSelector.setValue(cmd.getType());
			writeModel.setFormat(cmd.getType());
			readModel.setFormat(cmd.getType());
			radixOption.setValue(Integer.valueOf(cmd.getRadix()));
			writeModel.setBase(cmd.getRadix());
			readModel.setBase(cmd.getRadix());
			// The array is cloned, so the table gets its own array rather than the command's.
			writeModel.setRegisters(cmd.getWriteValues().clone());
			readModel.resize(((Integer) readCountField.getValue()).intValue());
			// The command's actual response and expected values fill the read table's two sets of
			// registers.
			setResponse(cmd.getActual());
			showExpected(cmd.getExpected());
		}
	}

	@Override
	public void setResponse(ValueHolder result)
	{
		// No response clears the read registers; otherwise the result must be an ArrayKey, and its
		// values fill the read table.
		if (result == null) {
			readModel.resetRegisters();
		} else {
			ArrayKey arrayKey = (ArrayKey) result;
			readModel.setRegisters(arrayKey.getValues());
			ModbusException outcome = result.getException();
			// A response that carries an exception still shows its values and also reports the
			// exception.
			if (outcome != null)
				messagePanel.showException(outcome);
		}
	}

	private void showExpected(ValueHolder expected)
	{
		if (!withExpected)
			return;
		if (expected == null) {
			readModel.resetTesterRegisters();
		} else {
			ArrayKey arrayKey = (ArrayKey) expected;
			readModel.setTesterRegisters(arrayKey.getValues());
		}
	}

	@Override
	public void refresh()
	{
		if (!withExpected)
			return;
		// Copies the current read registers into the tester registers, so the last values read
		// become the new expected values.
		readModel.setTesterRegisters(readModel.getRegisters());
	}

	@Override
	public void addListener(ChangeListener listener)
	{
		changeSupport.addChangeListener(listener);
	}

	@Override
	public CommandState createCommand(String name, ModbusException exception)
	{
		// With expected values enabled, the command also carries the tester registers as its
		// expected read values; in both branches the write registers come from the write model.
		if (withExpected)
			return new ReadWriteMultipleCommand(name,
												((Integer) slaveIdField.getValue()).
														intValue(),
												((Integer) readAddressField.getValue()).
														intValue(),
												((Integer) readCountField.getValue()).
														intValue(),
												((Integer) writeAddressField.getValue()).
														intValue(),
												writeModel.getRegisters(),
												(Unit) dataTypeSelector.getValue(),
												((Integer) radixOption.getValue()).
														intValue(), exception,
												readModel.getTesterRegisters());
		// Without expected values the shorter constructor is used, and the exception argument is
		// ignored.
		return new ReadWriteMultipleCommand(name,
											((Integer) slaveIdField.getValue()).
													intValue(),
											((Integer) readAddressField.getValue()).
													intValue(),
											((Integer) readCountField.getValue()).
													intValue(),
											((Integer) writeAddressField.getValue()).
													intValue(),
											writeModel.getRegisters(),
											(Unit) dataTypeSelector.getValue(),
											((Integer) radixOption.getValue()).
													intValue());
	}
}
