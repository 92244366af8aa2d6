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

/**
 * Editor panel for a Modbus "Read Coils" request: slave ID, first coil address and coil count,
 * plus a view of the coils received.
 */
public final class ReadCoilsCommand implements CommandPanel {
	
	private final DeviceConfig session;
	private final JPanel panel;
	final ChangeSupport changeSupport;
	private final ValueEditor slaveIdField;
	final ValueEditor addressField;
	final ValueEditor countField;
	private final ReceivedDataView receivedDataView;
	final ReceivedData receivedData;
	private final boolean readOnly;
	private final MessagePanel messages;
	
	public ReadCoilsCommand(
			AppContext app,
			final DeviceConfig session,
			final MessagePanel messages,
			boolean readOnly) {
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
		
		// A stored slave ID of 0 is replaced by 1 because the field only accepts 1 to 255.
		int defaultId = (Integer) session.getSettings().getSlaveId().get();
		if (defaultId == 0)
			defaultId = 1;
		slaveIdField = new IntegerField(
				messages, "Slave ID", 1, 255, defaultId);
		slaveIdField.setTooltip("Slave identifier");
		slaveIdField.setColumns(4);
		slaveIdField.setMnemonic('I');
		column1.addField(slaveIdField);
		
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
		
		// The received-data model starts out with the same address and count the fields were just
		// given, so it matches what the form shows.
		receivedData = new ReceivedData(
				(Integer) addressField.getValue(),
				(Integer) countField.getValue(),
				readOnly, false);
		receivedDataView = new ReceivedDataView(
				"Received Data", receivedData, messages, 10);
		gbc.gridx = 1;
		form.add(receivedDataView, gbc);
		
		// One listener is shared by the slave ID field and the data view; address and count
		// changes have their own listeners.
		RefreshListener rl = new RefreshListener(this);
		slaveIdField.addChangeListener(rl);
		receivedDataView.addChangeListener(rl);
		addressField.addChangeListener(new AddressListener(this));
		countField.addChangeListener(new CountListener(this));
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
	public final String getKey() {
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
	public final void setReceiveEditable(boolean master) {
		// When the flag is false the view is cleared before editing is turned off, so old values
		// are not left on screen.
		if (! master)
			receivedDataView.clear();
		receivedData.setEditable(master);
	}

	@Override
	public final void setActive(boolean active) {
		receivedDataView.setActive(active);
	}
	
	@Override
	public final boolean validate() {
		EventThreads.assertEventDispatchThread();
		
		if (! slaveIdField.isDirty())
			return false;
		if (! countField.isDirty())
			return false;
		if (! addressField.isDirty())
			return false;
		if (! receivedDataView.isDataValid())
			return false;
		return true;
	}
	
	@Override
	public final void setSlaveId(int slaveId) {
		if (slaveId == 0)
			slaveId = 1;
		slaveIdField.setValue(slaveId);
	}

	@Override
	public final void setValue(CommandState definition) {
		if (definition == null) {
			int defaultId = (Integer) session.getSettings().getSlaveId().get();
			if (defaultId == 0)
				defaultId = 1;
			slaveIdField.setValue(defaultId);
			addressField.setValue(0);
			countField.setValue(1);
			receivedData.setAddress(0);
			receivedData.setCount(1);
			setResponse((ResponseBase)null);
			setExpectedResponse((ReadCoilsResponse)null);
			return;
		}
		
		// A non-null state must be a ReadCoilsState, or the cast throws ClassCastException.
		ReadCoilsState info = (ReadCoilsState)definition;
		slaveIdField.setValue(info.getSlaveId());
		addressField.setValue(info.getAddress());
		countField.setValue(info.getCount());
		// The data model gets the same address and count as the fields so the received values line
		// up with the request.
		receivedData.setAddress(info.getAddress());
		receivedData.setCount(info.getCount());
		setResponse((ResponseBase)info.getResponse());
		setExpectedResponse(info.getExpectedResponse());
	}

	@Override
	public final void setResponse(ResponseBase response) {
		if (response == null) {
			receivedData.clear();
			return;
		}
		
		ReadCoilsResponse data = (ReadCoilsResponse)response;
		receivedData.setActualValues(data.getValues());
		ModbusException exception = response.getException();
		if (exception != null)
			messages.showException(exception);
	}
	
	private void setExpectedResponse(ReadCoilsResponse data) {
		// Expected values are only kept in read-only mode; otherwise this call does nothing.
		if (! readOnly)
			return;
		
		if (data == null)
			receivedData.clearExpected();
		else
			receivedData.setExpectedValues(data.getValues());
	}

	@Override
	public final void refresh() {
		// In read-only mode the actual values just received become the expected ones; otherwise
		// nothing happens.
		if (! readOnly)
			return;
		
		receivedData.setExpectedValues(receivedData.getActualValues());
	}

	@Override
	public final void addChangeListener(ChangeListener listener) {
		this.changeSupport.addChangeListener(listener);
	}

	@Override
	public final CommandState createState(String slaveName, ModbusException exception) {
		// The read-only state also carries the exception and the received data; the other form
		// keeps only the request fields.
		if (readOnly)
		return new ReadCoilsState(
				slaveName,
				(Integer) slaveIdField.getValue(),
				(Integer) addressField.getValue(),
				(Integer) countField.getValue(),
				exception,
				receivedData.getData());
	else
		return new ReadCoilsState(
				slaveName,
				(Integer) slaveIdField.getValue(),
				(Integer) addressField.getValue(),
				(Integer) countField.getValue());
	}
}
