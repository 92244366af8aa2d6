/*
 * Editor card for the Modbus read-coils command (function code 1). Slave ID, start address and
 * count fields sit beside a data view backed by a ValueGridModel whose offset and row count follow
 * the address and count. setValue fills the fields and model from a saved ReadCoils, or resets
 * them. setResponse loads received values, and createCommand builds a ReadCoils from the fields.
 * When readOnly is true, the model also holds tester values, the expected data that
 * setExpectedResponse and refresh fill.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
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

public final class ReadCoilsPanel implements SettingsView {
	
	private final DeviceSettings session;
	private final JPanel panel;
	final ChangeSupport changeSupport;
	private final ValueEditor slaveIdField;
	final ValueEditor addressField;
	final ValueEditor countField;
	private final DataView receivedDataView;
	final ValueGridModel receivedData;
	private final boolean readOnly;
	private final MessagePanel messages;
	
	public ReadCoilsPanel(
			CommandHost app,
			final DeviceSettings session,
			final MessagePanel messages,
			boolean readOnly) {
		// Construction must run on the event dispatch thread.
		EventThreads.assertEventDispatchThread();
		
		this.session = session;
		this.messages = messages;
		this.readOnly = readOnly;
		
		this.changeSupport = new ChangeSupport();
		
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JLabel title = UiSupport.createHeading("1 Read Coils", 16);
		panel.add(title, BorderLayout.NORTH);
		
		FormPanel form = new FormPanel();
		panel.add(form, BorderLayout.CENTER);
		
		FormPanel column1 = new FormPanel();
		GridBagConstraints gbc = form.nextConstraints();
		form.add(column1, gbc);
		
		// A stored slave ID of 0 becomes 1, since the field accepts only 1 to 255. setSlaveId and
		// setValue apply the same mapping.
		int defaultId = (Integer) session.getGeneralSettings().getSlaveIdProperty().get();
		if (defaultId == 0)
			defaultId = 1;
		slaveIdField = new IntegerField(
				messages, "Slave ID", 1, 255, defaultId);
		slaveIdField.setTooltip("Slave identifier");
		slaveIdField.setColumns(4);
		slaveIdField.setMnemonic('I');
		column1.addField(slaveIdField);
		
		// Address range is 0 to 0xffff (65535), and count range is 1 to 65535.
		addressField = new IntegerField(
				messages, "Address", 0, 0xffff, 0);
		addressField.setTooltip("Address of first coil");
		addressField.setColumns(8);
		addressField.setMnemonic('A');
		column1.addField(addressField);
		
		countField = new IntegerField(
				messages, "Count", 1, 0xffff, 1);
		countField.setTooltip("Number of coils");
		countField.setColumns(8);
		countField.setMnemonic('O');
		column1.addField(countField);
		
		// The model starts from the fields' defaults, address 0 and count 1, so it has offset 0
		// and one row.
		receivedData = new ValueGridModel(
				(Integer) addressField.getValue(),
				(Integer) countField.getValue(),
				readOnly, false);
		receivedDataView = new DataView(
				"Received Data", receivedData, messages, 10);
		gbc.gridx = 1;
		form.add(receivedDataView, gbc);
		
		ConnectionListener rl = new ConnectionListener(this);
		slaveIdField.addListener(rl);
		receivedDataView.addListener(rl);
		addressField.addListener(new ResponseListener2(this));
		countField.addListener(new SendDataListener(this));
	}
	
	@Override
	public final JPanel getPanel() {
		return panel;
	}

	@Override
	public final String getTitle() {
		return "1 Read Coils";
	}

	@Override
	public final String getName() {
		return "cmd_1";
	}

	@Override
	public final String getDescription() {
		return "1 Read Coils";
	}
	
	@Override
	public final void setEditable(boolean slaveTarget) {
		slaveIdField.setEditable(slaveTarget);
		countField.setEditable(slaveTarget);
		addressField.setEditable(slaveTarget);
		receivedDataView.setEnabled(slaveTarget);
	}

	@Override
	public final void setExpectedEnabled(boolean master) {
		// Any open edit in the view is cancelled before model editing is switched off.
		if (! master)
			receivedDataView.cancelEditing();
		receivedData.setEditing(master);
	}

	@Override
	public final void setActualEnabled(boolean active) {
		receivedDataView.setDataVisible(active);
	}
	
	@Override
	public final boolean isValid() {
		// Checks each field in turn and stops at the first failure; the data view must also report
		// valid data.
		EventThreads.assertEventDispatchThread();
		
		if (! slaveIdField.checkValue())
			return false;
		if (! countField.checkValue())
			return false;
		if (! addressField.checkValue())
			return false;
		if (! receivedDataView.isDataValid())
			return false;
		return true;
	}
	
	@Override
	public final void setSlaveId(int slaveId) {
		// Same mapping as the constructor: 0 becomes 1, and other values go straight to the field.
		if (slaveId == 0)
			slaveId = 1;
		slaveIdField.setValue(slaveId);
	}

	@Override
	public final void setValue(CommandState definition) {
		// A null state resets everything to defaults: the slave ID from settings (0 becomes 1),
		// address 0, count 1, model offset 0 with one row, and no actual or expected values.
		if (definition == null) {
			int defaultId = (Integer) session.getGeneralSettings().getSlaveIdProperty().get();
			if (defaultId == 0)
				defaultId = 1;
			slaveIdField.setValue(defaultId);
			addressField.setValue(0);
			countField.setValue(1);
			receivedData.setOffset(0);
			receivedData.setRowCount(1);
			setResponse((ValueHolder)null);
			setExpectedResponse((ValueMatchAlt)null);
			return;
		}
		
		// A non-null state must be a ReadCoils, or the cast throws ClassCastException.
		ReadCoils info = (ReadCoils)definition;
		slaveIdField.setValue(info.getSlaveId());
		addressField.setValue(info.getAddress());
		countField.setValue(info.getCount());
		// The model follows the saved range; for example, address 100 and count 8 give offset 100
		// and 8 rows.
		receivedData.setOffset(info.getAddress());
		receivedData.setRowCount(info.getCount());
		setResponse(info.getActual());
		setExpectedResponse(info.getResult());
	}

	@Override
	public final void setResponse(ValueHolder response) {
		if (response == null) {
			receivedData.resetValues();
			return;
		}
		
		ValueMatchAlt data = (ValueMatchAlt)response;
		receivedData.setValues(data.getValues());
		ModbusException exception = response.getException();
		if (exception != null)
			messages.showException(exception);
	}
	
	/**
	 * Expected values are stored only when readOnly is true; otherwise the call has no effect.
	 */
	private void setExpectedResponse(ValueMatchAlt data) {
		if (! readOnly)
			return;
		
		if (data == null)
			receivedData.resetTesterValues();
		else
			receivedData.setTesterValues(data.getValues());
	}

	@Override
	public final void refresh() {
		// When readOnly is true, the current received values are copied into the tester values, so
		// what arrived becomes what is expected.
		if (! readOnly)
			return;
		
		receivedData.setTesterValues(receivedData.getValues());
	}

	@Override
	public final void addListener(ChangeListener listener) {
		this.changeSupport.addChangeListener(listener);
	}

	@Override
	public final CommandState createCommand(String slaveName, ModbusException exception) {
		// When readOnly is true, the command also carries the given exception and the tester
		// values. Otherwise it holds only the slave name, slave ID, address and count.
		if (readOnly)
		return new ReadCoils(
				slaveName,
				(Integer) slaveIdField.getValue(),
				(Integer) addressField.getValue(),
				(Integer) countField.getValue(),
				exception,
				receivedData.getTesterValues());
	else
		return new ReadCoils(
				slaveName,
				(Integer) slaveIdField.getValue(),
				(Integer) addressField.getValue(),
				(Integer) countField.getValue());
	}
}
