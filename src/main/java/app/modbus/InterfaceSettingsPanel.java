/*
 * Builds the master or slave interface settings form: a choice of TCP, UDP or serial interface, a
 * packet type, an end-of-message timeout and an always-respond flag, above a card area showing the
 * settings panel for the chosen interface. Edits to these fields and to each card are reported to
 * one shared listener. hasChanges compares the form with the ProtocolSettings, and apply writes
 * the fields back and fires a single configuration change. activePanel and activeSettings are set
 * together so the visible card edits the matching settings object. The form loads from the
 * configuration when built and reports enable changes to its own listeners.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.ui.ActionItem;
import app.ui.ButtonPanel;
import app.ui.CheckBoxField;
import app.ui.ChoiceField;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.ValueEditor;

/**
 * Interface settings panel.
 */
public final class InterfaceSettingsPanel implements ActionItem {

	/**
	 * Stored packet-type values, in the same order as the display labels given to the packet-type
	 * field.
	 */
	private static final String[] PACKET_TYPES = { "tcp", "rtu", "ascii" };

	/**
	 * Settings this form loads from and applies to.
	 */
	final ProtocolSettings config;

	private final JButton applyButton;

	private final JButton resetButton;

	private final JPanel rootPanel;

	final MessagePanel ownerPanel;

	final ValueEditor interfaceType;

	final ValueEditor packetType;

	final ValueEditor timeout;

	final ValueEditor alwaysRespond;

	final UdpSocketSettings tcpPanel;

	final UdpSocketSettings udpPanel;

	final SerialSettingsPanel serialPanel;

	/**
	 * Panel for the card now shown; starts as the TCP panel and is switched by updateActivePanel.
	 */
	InterfacePanel activePanel;

	/**
	 * Settings object edited by activePanel: the socket, UDP socket or serial settings taken from
	 * the configuration.
	 */
	Object activeSettings;

	private final boolean isMaster;

	private final JPanel cardPanel;

	final JLabel statusLabel;

	private final String title;

	private final String key;

	private final ChangeSupport listeners;

	private final CommandHost context;

	/**
	 * Serial interface from the configuration; when null, choosing serial is refused with a
	 * warning.
	 */
	private final SerialTransport serialSupport;

	/**
	 * Create an interface settings panel
	 * 
	 * @param context
	 *            The context to use
	 * @param isMaster
	 *            True if creating settings for master
	 * @param config
	 *            The configuration to use
	 * @param title
	 *            Not used; the title is derived from isMaster
	 */
	public InterfaceSettingsPanel(CommandHost context, boolean isMaster,
			ProtocolSettings config, String title) {
		// Always uses the interface settings action key; the given title is replaced by null so
		// the private constructor derives it.
		this(context, isMaster, config, null, "settings#interface_settings");
	}

	/**
	 * Create an interface settings panel for master or slave
	 */
	private InterfaceSettingsPanel(CommandHost context, boolean isMaster,
			ProtocolSettings config, String title, String key) {
		this.context = context;
		this.isMaster = isMaster;
		this.config = config;
		listeners = new ChangeSupport();
		// With isMaster true this gives Interface to Master.
		if (title == null)
			title = "Interface to " + (isMaster ? "Master" : "Slave");
		this.title = title;
		this.key = key;

		// The M or S suffix gives master and slave message panels distinct names.
		ownerPanel = new MessagePanel("interface-" + (isMaster ? "M" : "S"),
				context.getHelpManager());
		ownerPanel.addListener(new ShutdownListener(this));

		rootPanel = new JPanel();
		rootPanel.setLayout(new BorderLayout());

		JLabel heading = UiSupport.createHeading(title);
		rootPanel.add(heading, BorderLayout.NORTH);
		rootPanel.add(ownerPanel, BorderLayout.SOUTH);

		JPanel mainPanel = new JPanel();
		rootPanel.add(mainPanel, BorderLayout.CENTER);
		mainPanel.setLayout(new BorderLayout());

		ButtonPanel buttonPanel = new ButtonPanel();
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		FormPanel formPanel = new FormPanel();
		mainPanel.add(formPanel, BorderLayout.CENTER);

		serialSupport = config.getSerialInterface();

		tcpPanel = new UdpSocketSettings("TCP Socket", context, isMaster, ownerPanel);
		udpPanel = new UdpSocketSettings("UDP Socket", context, isMaster, ownerPanel);
		serialPanel = new SerialSettingsPanel(context, ownerPanel);
		// TCP defaults hold until loadFromConfig at the end selects the configured interface.
		activePanel = tcpPanel;
		activeSettings = config.getSocketSettings();

		// The stored values tcp, udp and serial are also the card names added to cardPanel below,
		// which updateActivePanel passes to CardLayout.show.
		interfaceType = new ChoiceField(
				"Interface Type", new String[] { "tcp", "udp", "serial" },
				new String[] { "TCP Socket", "UDP Socket",
						serialPanel.getText() }, config.getInterfaceName(), false);
		interfaceType.setTooltip("Type of interface to device");
		interfaceType.setMnemonic(KeyEvent.VK_I);
		interfaceType.addListener(new ClearListener(this));

		ReloadListener2 changeListener = new ReloadListener2(this);

		packetType = new ChoiceField("Packet Type",
				PACKET_TYPES, new String[] { "TCP", "RTU", "ASCII" },
				config.getPacketName(), false);
		packetType.setTooltip("Type of packet");
		packetType.setMnemonic(KeyEvent.VK_T);
		// Index 7 of Packet Type is the capital T, matching VK_T.
		packetType.getLabel().setDisplayedMnemonicIndex(5 + 2);
		packetType.addListener(changeListener);

		// Accepts 1 to 10000 milliseconds.
		timeout = new IntegerField(ownerPanel, "EOM Timeout",
				1, 10000, config.getEomTimeout());
		timeout.setTooltip("Timeout for end-of-message (in milliseconds)");
		timeout.setMnemonic(KeyEvent.VK_E);
		timeout.setColumns(10);
		timeout.addListener(changeListener);

		alwaysRespond = new CheckBoxField(isMaster ? "Responses"
				: "Responses", isMaster ? "Always Respond"
				: "Always Responds", config.isAlwaysRespond());
		alwaysRespond.setTooltip(isMaster ? "Whether to send response to broadcast requests, and use exceptions 10/11"
				: "Whether slave sends response to broadcast requests, and uses exceptions 10/11");
		alwaysRespond.setMnemonic(KeyEvent.VK_A, 10);
		alwaysRespond.addListener(changeListener);

		statusLabel = new JLabel("");

		cardPanel = new JPanel();
		cardPanel.setLayout(new CardLayout());
		cardPanel.add(tcpPanel.getPanel(), "tcp");
		tcpPanel.addChangeListener(changeListener);
		cardPanel.add(udpPanel.getPanel(), "udp");
		udpPanel.addChangeListener(changeListener);
		cardPanel.add(serialPanel.getPanel(), "serial");
		serialPanel.addChangeListener(changeListener);

		formPanel.addField(interfaceType);
		formPanel.addField(packetType);
		// The timeout label and field are placed by hand, label in column 0 and field in column 1.
		GridBagConstraints gc = formPanel.nextConstraints();
		formPanel.add(timeout.getLabel(), gc);
		gc.gridx = 1;
		formPanel.add(timeout.getComponent(), gc);
		formPanel.addField(alwaysRespond);
		formPanel.addRow(statusLabel, new JLabel());
		// The card area spans both form columns with no insets.
		gc = formPanel.nextConstraints();
		gc.gridwidth = 2;
		gc.insets = new Insets(0, 0, 0, 0);
		formPanel.add(cardPanel, gc);

		// Apply and Reset end up disabled by the setButtonsEnabled(false) call in loadFromConfig.
		applyButton = buttonPanel.addButton("Apply", null, new TimerListener(this));

		resetButton = buttonPanel.addButton("Reset", null, new CloseActionListener(this));
		resetButton.setMnemonic(KeyEvent.VK_R);

		buttonPanel.addButton(getAction());

		context.addPanel(new StateUpdateListener(this, isMaster));

		config.addListener(new CloseHandler(this));

		// Must come last, because it uses every field, the card panel and both buttons.
		loadFromConfig();
	}

	@Override
	public final String getName() {
		return isMaster ? "master_interface" : "slave_interface";
	}

	@Override
	public final String getTitle() {
		return title;
	}

	@Override
	public final Action getAction() {
		return context.getAction(key);
	}

	@Override
	public final JButton getButton() {
		return applyButton;
	}

	@Override
	public final String getTooltip() {
		return null;
	}

	@Override
	public final void reset() {
		// nothing to do
	}

	@Override
	public final boolean isEnabled() {
		// Enabled only while the form differs from the configuration.
		return hasChanges();
	}

	@Override
	public final boolean isVisible() {
		// Visible only while the message panel shows an error.
		return ownerPanel.isErrorShown();
	}

	@Override
	public final JComponent getPanel() {
		return rootPanel;
	}

	/**
	 * Shows the card for the chosen interface, switches activePanel and activeSettings, and resets
	 * packet type and always-respond to that interface's defaults.
	 */
	final void updateActivePanel() {
		String interfaceName = (String) interfaceType.getValue();
		ownerPanel.clear();
		// Without serial support the choice reverts to the configured interface, or to tcp if that
		// is serial as well, and the cards stay as they were.
		if (interfaceName.equals("serial") && serialSupport == null) {
			ownerPanel.warn("I101", "Serial comms not available");
			String name = config.getInterfaceName();
			if (name.equals("serial"))
				name = "tcp";
			interfaceType.setValue(name);
			return;
		}
		CardLayout layout = (CardLayout) cardPanel.getLayout();
		layout.show(cardPanel, interfaceName);
		if (interfaceName.equals("tcp")) {
			activePanel = tcpPanel;
			activeSettings = config.getSocketSettings();
			// TCP and UDP default to tcp packets with always-respond on; serial defaults to rtu
			// with it off.
			alwaysRespond.setValue(true);
			packetType.setValue("tcp");
		} else if (interfaceName.equals("udp")) {
			activePanel = udpPanel;
			activeSettings = config.getUdpSocketSettings();
			alwaysRespond.setValue(true);
			packetType.setValue("tcp");
		} else {
			activePanel = serialPanel;
			activeSettings = config.getSerialSettings();
			alwaysRespond.setValue(false);
			packetType.setValue("rtu");
		}
		statusLabel.setText(activePanel.getText() + ":");
		activePanel.setDefault(activeSettings);
	}

	final void setButtonsEnabled(boolean enabled) {
		UiSupport.setActive(applyButton, enabled);
		UiSupport.setActive(resetButton, enabled);
		notifyChanged();
	}

	/**
	 * Order matters: updateActivePanel overwrites packet type and always-respond with interface
	 * defaults, so the configured values are set after it.
	 */
	final void loadFromConfig() {
		ownerPanel.clear();
		interfaceType.setValue(config.getInterfaceName());
		updateActivePanel();
		packetType.setValue(config.getPacketName());
		timeout.setValue(config.getEomTimeout());
		alwaysRespond.setValue(config.isAlwaysRespond());
		setButtonsEnabled(false);
	}

	/**
	 * Returns true at the first check that reports a difference; the last three use accepts on the
	 * editor or sub-panel, and a true result counts as a change.
	 */
	final boolean hasChanges() {
		if (!config.getInterfaceName().equals(interfaceType.getValue()))
			return true;
		if (!config.getPacketName().equals(packetType.getValue()))
			return true;
		if (timeout.accepts(config.getEomTimeout()))
			return true;
		if (alwaysRespond.accepts(config.isAlwaysRespond()))
			return true;
		if (activePanel.accepts(activeSettings))
			return true;
		return false;
	}

	final void notifyChanged() {
		listeners.fireChange(this, false);
	}

	/**
	 * Check that all fields, including those of the active interface
	 * panel, hold valid values.
	 */
	final boolean isInputValid() {
		// Sub-panel validity is checked only after all four form fields pass.
		if (interfaceType.checkValue() && packetType.checkValue()
				&& timeout.checkValue() && alwaysRespond.checkValue()) {
			if (!activePanel.isValid())
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Store the field values in the configuration.
	 */
	final void apply() {
		// Form fields are stored first, then the active sub-panel writes into its settings object,
		// and only then is one change fired.
		config.setInterfaceName((String) interfaceType.getValue());
		config.setPacketName((String) packetType.getValue());
		config.setEomTimeout(((Integer) timeout.getValue()).intValue());
		config.setAlwaysRespond(((Boolean) alwaysRespond.getValue()).booleanValue());
		activePanel.setValue(activeSettings);
		config.fireChanged();
		// The form now matches the configuration, so Apply and Reset are disabled and listeners
		// are told.
		setButtonsEnabled(false);
	}

	@Override
	public final void addListener(ChangeListener listener) {
		listeners.addChangeListener(listener);
	}
}
