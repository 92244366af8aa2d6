/*
 * Builds a form that edits the remote and local host and port of a ConnectionSettings for a TCP or
 * UDP link. The listener flag decides which fields are shown: a listening socket shows only the
 * local host and port, labelled Host and Port, while a connecting one shows all four. setDefault
 * loads every field from the settings, isValid checks them, and setValue writes them back and then
 * calls notifyChanged. All four fields take part in each of these calls whether shown or not.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.ControlPeer;
import app.ui.ValueEditor;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;

/**
 * <code>UdpSocketSettings</code> implements the value editor for a
 * <code>ConnectionSettings</code> for use with TCP or UDP.
 */
public final class UdpSocketSettings implements InterfacePanel {

	public UdpSocketSettings(final String text, final CommandHost messages,
			final boolean listener, final MessagePanel out) {

		this.text = text;
		panel = new FormPanel();
		final RowEditListener listen = new RowEditListener(this);

		// In listener mode the remote fields are built but never added to the panel and get no
		// edit listener, so their values pass through setDefault and setValue unseen.
		if (listener) {
			hostField = new ControlPeer(out, "Remote host", false);
			portField = new IntegerField(out, "Remote port", 0, 65535, 0);

			secondHostField = new ControlPeer(out, "Host", true);
			secondHostField
					.setTooltip("<html>Host name or IP address on which to accept messages.<br>Leave empty for any address.</html>");
			secondHostField
					.setMnemonic(KeyEvent.VK_O);
			secondHostField
					.setColumns(25);
			secondHostField.addListener(listen);
			panel.addField(secondHostField);

			// A listening port must be 1 to 65535, whereas the client-side Local port below also
			// accepts 0.
			secondPortField = new IntegerField(out, "Port", 1, 65535, 1);
			secondPortField.setTooltip("Port number on which to listen");
			secondPortField.setMnemonic(KeyEvent.VK_P);
			secondPortField
					.setColumns(10);
			secondPortField.addListener(listen);
			panel.addField(secondPortField);
		} else {
			hostField = new ControlPeer(out, "Host", false);
			hostField.setTooltip("Host name or IP address of slave");
			hostField.setMnemonic(KeyEvent.VK_O);
			hostField.setColumns(25);
			hostField.addListener(listen);
			panel.addField(hostField);

			portField = new IntegerField(out, "Port", 1, 65535, 1);
			portField.setTooltip("Port number of slave");
			portField.setMnemonic(KeyEvent.VK_P);
			portField
					.setColumns(10);
			portField.addListener(listen);
			panel.addField(portField);

			secondHostField = new ControlPeer(out, "Local host", true);
			secondHostField
					.setTooltip("<html>Host name or IP address of local interface to be<br>used to make connection to slave.<br>Leave empty for any interface.</html>");
			secondHostField
					.setMnemonic(KeyEvent.VK_O);
			secondHostField
					.setColumns(25);
			secondHostField.addListener(listen);
			panel.addField(secondHostField);

			// 0 is in range here because, as the tooltip says, it lets the port be allocated
			// dynamically.
			secondPortField = new IntegerField(out, "Local port", 0, 65535, 0);
			secondPortField
					.setTooltip("<html>Local port to be used to make connection to slave.<br>Set to 0 to allow dynamic allocation of the port.</html>");
			secondPortField.setMnemonic(KeyEvent.VK_P);
			secondPortField
					.setColumns(10);
			secondPortField.addListener(listen);
			panel.addField(secondPortField);
		}

		panel.addGlue();
		// The empty border adds 5 pixels at the top and 20 on each side, with none at the bottom.
		panel.setBorder(BorderFactory.createEmptyBorder(5, 20, 0, 20));
	}

	public final JPanel getPanel() {
		return panel;
	}

	@Override
	public final boolean isValid() {
		// Stops at the first field that fails, so the later fields are not checked on that call.
		if (!hostField.checkValue()) return false;
		if (!portField.checkValue()) return false;
		if (!secondHostField.checkValue()) return false;
		if (!secondPortField.checkValue()) return false;

		return true;
	}

	@Override
	public final void setDefault(final Object item) {
		// In both modes hostField and portField take the remote values and the second fields take
		// the local values.
		final ConnectionSettings c = (ConnectionSettings) item;
		hostField.setValue(c.getRemoteHost());
		portField.setValue(c.getRemotePort());
		secondHostField.setValue(c.getLocalHost());
		secondPortField.setValue(c.getLocalPort());
	}

	@Override
	public final void setValue(final Object item) {
		final ConnectionSettings c = (ConnectionSettings) item;
		// Host strings are trimmed before storing, so " plc1 " is saved as "plc1"; notifyChanged
		// comes only after all four setters, so it reports the complete update.
		c.setRemoteHost(((String) hostField.getValue()).trim());
		c.setRemotePort((Integer) portField.getValue());
		c.setLocalHost(((String) secondHostField.getValue()).trim());
		c.setLocalPort((Integer) secondPortField.getValue());
		c.notifyChanged();
	}

	@Override
	public final boolean accepts(final Object item) {
		final ConnectionSettings c = (ConnectionSettings) item;
		// True as soon as any one field accepts its value; false only when none of the four does.
		if (hostField.accepts(c.getRemoteHost())) return true;
		if (portField.accepts(c.getRemotePort())) return true;
		if (secondHostField.accepts(c.getLocalHost())) return true;
		if (secondPortField.accepts(c.getLocalPort())) return true;

		return false;
	}

	@Override
	public final String getText() {
		return text;
	}

	/**
	 * Updates enabled state of all components.
	 * 
	 * @param enabled
	 *            <code>true</code> if the specification component is editable
	 * @param flags
	 *            Connection status flags
	 */
	public final void updateState(final boolean enabled,
			final ConnectionFlags flags) {
		EventThreads.assertEventDispatchThread();

		// Each field is editable only when enabled is true and flags.ready is set.
		portField.setEnabled(enabled && flags.ready);
		hostField.setEnabled(enabled && flags.ready);
		secondPortField.setEnabled(enabled && flags.ready);
		secondHostField.setEnabled(enabled && flags.ready);
	}

	/**
	 * Adds a change listener.
	 * 
	 * @param listener
	 *            The listener to be notified of state changes
	 */
	public final void addChangeListener(final ChangeListener listener) {
		listeners.addChangeListener(listener);
	}

	/**
	 * Registered by addChangeListener; the field is package-visible rather than private.
	 */
	final ChangeSupport listeners = new ChangeSupport();
	private final String text;
	private FormPanel panel;
	private ValueEditor hostField;
	private ValueEditor portField;
	private ValueEditor secondHostField;
	private ValueEditor secondPortField;
}
