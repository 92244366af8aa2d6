/*
 * Builds a form for serial port settings (port, speed, parity, data bits, stop bits and RTS
 * control) and moves values between it and a SerialSettings object. setDefault fills the fields
 * from a settings object, and setValue writes the fields back and then calls set(). isValid checks
 * the fields first and reports a missing port through the message panel. All six fields share one
 * SelectionListener2, and listeners added here are kept in changeListeners. Construction and
 * updateState assert that they run on the Swing event dispatch thread.
 */
package app.modbus;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.EditableComboControl;
import app.ui.ValueEditor;
import app.ui.FormPanel;
import app.ui.MessagePanel;
import app.ui.ChoiceField;

/**
 * The serial port settings panel
 */

public final class SerialSettingsPanel implements InterfacePanel {
	/**
	 * Suggested rates for the speed combo; getSpeed parses the typed text, and the
	 * BaudRateValidator attached in the constructor checks it.
	 */
	static private final String[] speedValues = {
		"1200", "2400", "4800", "9600", "19200",
		"38400", "57600", "115200", "230400",
		"460800", "921600"};
	/**
	 * Display names and stored values are parallel arrays, so index 0 shows "None" and stores
	 * "none"; keep the two the same length and order.
	 */
	static private final String[] parityNames = {
		"None", "Odd", "Even"};
	static private final String[] parityValues = {
		"none", "odd", "even" };
	static private final String[] dataBitsNames = {
		"7", "8"};
	/**
	 * Paired by index with dataBitsNames; the first entry is the initial choice.
	 */
	static private final Integer[] dataBitsValues = {
		7, 8 };
	static private final String[] stopBitsNames = {
		"1", "2"};
	/**
	 * Paired by index with stopBitsNames; the first entry is the initial choice.
	 */
	static private final Integer[] stopBitsValues = {
		1, 2 };
	/**
	 * Paired by index with rtsValues and with the three item tooltips set in the constructor;
	 * "high" is the initial choice.
	 */
	static private final String[] rtsNames = {
		"High", "Flow control", "RS485" };
	static private final String[] rtsValues = {
		"high", "flow", "rs485"};

	/**
	 * Package-private, unlike the other fields; updateState makes it editable only when the
	 * connection flags report ready.
	 */
	EditableComboControl portField;
	private EditableComboControl speedField;
	private ValueEditor parityField;
	private ValueEditor dataBitsField;
	private ValueEditor stopBitsField;
	private ChoiceField rtsField;
	/**
	 * Message panel for the missing-port error in isValid; it is also passed to the combo controls
	 * and to the baud rate validator.
	 */
	private final MessagePanel host;
	private FormPanel panel;

	/**
	 * Created at the start of the constructor, before any field listener is built or attached.
	 */
	final ChangeSupport changeListeners;

	/**
	 * Constructor
	 */

	public SerialSettingsPanel(CommandHost ctx, MessagePanel h) {
		EventThreads.assertEventDispatchThread();
		host = h;
		changeListeners = new ChangeSupport();

		/* Create panel */

		panel = new FormPanel();

		/* Set up listeners */

		SelectionListener2 hs =
			new SelectionListener2(this);

		/* Create sub-panels */

		portField =
			new EditableComboControl(h, "Port");
		portField.setColumns(6);
		portField.setTooltip("Name of serial port");
		portField.setMnemonic('P');
		// The same listener, hs, is added to all six fields, so a change in any of them reaches
		// one handler.
		portField.addListener(hs);
		portField.addPopupListener(
			new SerialPortMenuListener(this));
		panel.addField(portField);

		speedField =
			new EditableComboControl(h, "Speed");
		speedField.setItems(speedValues);
		speedField.setColumns(10);
		speedField.setMaxLength(4);
		speedField.setTooltip("Speed in bits/second");
		speedField.setMnemonic('S');
		speedField.addListener(hs);
		// Speed input is checked by a BaudRateValidator that also gets the message panel.
		speedField.setValidator(
			new BaudRateValidator(this, h));
		panel.addField(speedField);

		// Each ChoiceField takes its values, its display names and the first value as the initial
		// selection.
		parityField =
			new ChoiceField(
				"Parity", parityValues, parityNames,
				parityValues[0], false);
		parityField.setTooltip("Parity");
		parityField.setMnemonic('Y');
		parityField.addListener(hs);
		panel.addField(parityField);

		dataBitsField =
			new ChoiceField(
				"Data Bits", dataBitsValues,
				dataBitsNames, dataBitsValues[0],
				false);
		dataBitsField.setTooltip("Number of data bits");
		dataBitsField.setMnemonic('D');
		dataBitsField.addListener(hs);
		panel.addField(dataBitsField);

		stopBitsField =
			new ChoiceField(
				"Stop Bits", stopBitsValues,
				stopBitsNames, stopBitsValues[0],
				false);
		stopBitsField.setTooltip("Number of stop bits");
		stopBitsField.setMnemonic('O');
		stopBitsField.addListener(hs);
		panel.addField(stopBitsField);

		rtsField =
			new ChoiceField(
				"RTS Control", rtsValues, rtsNames,
				rtsValues[0], false);
		rtsField.setTooltip("What to do with RTS control line");
		// One tooltip per RTS item, in the same order as rtsValues.
		rtsField.setItemTooltips(
			new String[]{
				"Leave high - OK for most purposes",
				"Use for RTS/CTS hardware handshaking",
				"Use for RS485 converter control"});
		rtsField.setMnemonic('C');
		rtsField.addListener(hs);
		panel.addField(rtsField);

		// Adds glue after the fields, then an empty border of 5 pixels at the top, 20 on each side
		// and 0 at the bottom.
		panel.addGlue();
		panel.setBorder(
			BorderFactory.createEmptyBorder(5, 20, 0, 20));
	}

	/**
	 * Get the JPanel
	 */

	public final JPanel getPanel() {
		return panel;
	}

	/**
	 * Validate current values
	 */

	@Override
	public final boolean isValid() {
		// An invalid or empty port is reported with no extra actions and ends validation at once,
		// so the other fields are checked only after the port passes.
		if ((!portField.checkValue())
			|| portField.getText().equals("")) {
			host.showError("I119",
				"No serial port specified", new Action[0]);
			return false;
		}
		// The && chain stops at the first field that fails, and later fields are not checked.
		return portField.checkValue()
			&& speedField.checkValue()
			&& parityField.checkValue()
			&& dataBitsField.checkValue()
			&& stopBitsField.checkValue()
			&& rtsField.checkValue();
	}

	/**
	 * Get the speed
	 */

	private int getSpeed() {
		// Text that is not a number, such as "" or "abc", yields 0 instead of an exception, while
		// "19200" gives 19200.
		try {
			return Integer.parseInt(
				speedField.getText());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Set default values
	 */

	@Override
	public final void setDefault(Object def) {
		// The argument must be a SerialSettings, or the cast throws; the speed becomes text by
		// concatenation, so 9600 turns into "9600".
		SerialSettings ss = (SerialSettings) def;

		portField.setText(ss.getPortName());
		speedField.setText("" + ss.getSpeed());
		parityField.setValue(ss.getParity());
		dataBitsField.setValue(
			ss.getDataBits());
		stopBitsField.setValue(
			ss.getStopBits());
		rtsField.setValue(ss.getRts());
	}

	/**
	 * Set values
	 */

	@Override
	public final void setValue(Object value) {
		SerialSettings ss = (SerialSettings) value;

		// Each field is copied into the settings, with speed falling back to 0 for non-numeric
		// text, and set() runs last, after every value is in place.
		ss.setPortName(portField.getText());
		ss.setSpeed(getSpeed());
		ss.setParity((String) parityField.getValue());
		ss.setDataBits((Integer) dataBitsField.getValue());
		ss.setStopBits((Integer) stopBitsField.getValue());
		ss.setRts((String) rtsField.getValue());
		ss.set();
	}

	@Override
	public final boolean accepts(Object value) {
		SerialSettings ss;

		ss = (SerialSettings) value;
		portField.checkValue();
		speedField.checkValue();
		// True if portField.accepts the stored port name, or if the stored speed, parity, data
		// bits, stop bits or RTS value differs from the form; for example, a stored speed of 9600
		// against "19200" in the field gives true.
		return portField.accepts(ss.getPortName())
			|| ss.getSpeed() != getSpeed()
			|| !ss.getParity().equals(parityField.getValue())
			|| (ss.getDataBits()
				!= (Integer) dataBitsField.getValue())
			|| (ss.getStopBits()
				!= (Integer) stopBitsField.getValue())
			|| !ss.getRts().equals(rtsField.getValue());
	}

	@Override
	public final String getText() {
		return "Serial";
	}

	public final void updateState(boolean editable,
		ConnectionFlags flags) {
		EventThreads.assertEventDispatchThread();
		// The port stays locked unless the panel is editable and flags.ready is set, while every
		// other field follows editable alone.
		portField.setEditable(editable && flags.ready);
		speedField.setEditable(editable);
		parityField.setEditable(editable);
		dataBitsField.setEditable(editable);
		stopBitsField.setEditable(editable);
		rtsField.setEditable(editable);
	}

	public final void addChangeListener(ChangeListener l) {
		changeListeners.addChangeListener(l);
	}
}
