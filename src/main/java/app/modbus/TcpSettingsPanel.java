/*
 * Builds the TCP socket settings form and moves values between its four editors and a
 * SettingsHolder. In server mode the remote host and port editors are created but not added to the
 * form or given the listener, so only the local host and port are shown. In client mode all four
 * editors are added. Every added field reports edits through one TcpSettingsListener, which
 * re-fires them to this panel's listeners. isValid, setValues, getValues and isModified work on
 * all four editors in either mode.
 */
package app.modbus;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.ControlPeer;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.ValueEditor;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class TcpSettingsPanel implements SettingsPanel {
    private ValueEditor hostField, portField;
    private ValueEditor localHostField, localPortField;
    private FormPanel panel;
    /**
     * Package-visible so TcpSettingsListener can dispatch through it.
     */
    final ChangeSupport listeners;

    public TcpSettingsPanel(CommandHost appContext, boolean server,
            MessagePanel msgPanel) {
        // Created first so the listener below has somewhere to dispatch as soon as fields are
        // attached.
        listeners = new ChangeSupport();

        panel = new FormPanel();
        TcpSettingsListener listener = new TcpSettingsListener(this);
        if (server) {
            // Server-mode remote editors stay off the form but are still read and written by the
            // value methods; the remote port range is 0 to 65535 with default 0.
            hostField = new ControlPeer(msgPanel, "Remote host", false);
            portField = new IntegerField(msgPanel, "Remote port", 0,
                    65535, 0);

            localHostField = new ControlPeer(msgPanel, "Host", true);
            localHostField.setTooltip("<html>Host name or IP address on which to accept connections." + "<br>" + "Leave empty for any address.</html>");
            localHostField.setColumns(79);
            localHostField.setMaxLength(25);
            localHostField.addListener(listener);
            panel.addField(localHostField);

            // A listening port must be 1 to 65535, so 0 is rejected here, unlike the client's
            // local port.
            localPortField = new IntegerField(msgPanel, "Port", 1, 65535, 1);
            localPortField.setTooltip("Port number on which to listen");
            localPortField.setColumns(80);
            localPortField.setMaxLength(10);
            localPortField.addListener(listener);
            panel.addField(localPortField);

        } else {
            hostField = new ControlPeer(msgPanel, "Host", false);
            hostField.setTooltip("Host name or IP address of slave");
            hostField.setColumns(79);
            hostField.setMaxLength(25);
            hostField.addListener(listener);
            panel.addField(hostField);

            // The slave's port must be 1 to 65535.
            portField = new IntegerField(msgPanel, "Port", 1, 65535, 1);
            portField.setTooltip("Port number of slave");
            portField.setColumns(80);
            portField.setMaxLength(10);
            portField.addListener(listener);
            panel.addField(portField);

            localHostField = new ControlPeer(msgPanel, "Local host", true);
            localHostField.setTooltip("<html>Host name or IP address of local interface to be" + "<br>" + "used to make connection to slave." + "<br>" + "Leave empty for any interface.</html>");
            localHostField.setColumns(79);
            localHostField.setMaxLength(25);
            localHostField.addListener(listener);
            panel.addField(localHostField);

            // 0 is allowed here and starts as the default, as the tooltip explains.
            localPortField = new IntegerField(msgPanel, "Local port", 0, 65535, 0);
            localPortField.setTooltip("<html>Local port to be used to make connection to slave." + "<br>" + "Set to 0 to allow dynamic allocation of the port.</html>");
            localPortField.setColumns(80);
            localPortField.setMaxLength(10);
            localPortField.addListener(listener);
            panel.addField(localPortField);
        }

        // Glue after the last field keeps the fields packed at the start of the form.
        panel.addGlue();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 20, 0, 20));
    }

    public final JPanel getPanel() {
        return panel;
    }

    /**
     * True only when all four fields pass checkValue. One field returning false makes the whole
     * panel return false.
     */
    @Override
    public final boolean isValid() {
        // Short-circuit evaluation stops at the first false, so the editors after it are not
        // checked.
        return hostField.checkValue() && portField.checkValue()
                && localHostField.checkValue() && localPortField.checkValue();
    }

    @Override
    public final void setValues(Object object) {
        SettingsHolder holder;

        holder = (SettingsHolder) object;
        // Ports are boxed because the integer editors take Integer values.
        hostField.setValue(holder.getRemoteHost());
        portField.setValue(Integer.valueOf(holder.getRemotePort()));
        localHostField.setValue(holder.getLocalHost());
        localPortField.setValue(Integer.valueOf(holder.getLocalPort()));
    }

    @Override
    public final void getValues(Object object) {
        SettingsHolder holder;

        holder = (SettingsHolder) object;
        // Host strings are trimmed before storing, and the port editors must hold Integer values
        // for the casts. fireChanged runs only after all four fields are set, so listeners see a
        // complete update.
        holder.setRemoteHost(((String) hostField.getValue()).trim());
        holder.setRemotePort(((Integer) portField.getValue()).intValue());
        holder.setLocalHost(((String) localHostField.getValue()).trim());
        holder.setLocalPort(((Integer) localPortField.getValue()).intValue());
        holder.fireChanged();
    }

    @Override
    public final boolean isModified(Object object) {
        SettingsHolder holder;

        holder = (SettingsHolder) object;
        // Returns true as soon as one editor's accepts is true for the holder's value; the editors
        // after it are not asked.
        return hostField.accepts(holder.getRemoteHost())
                || portField.accepts(Integer.valueOf(holder.getRemotePort()))
                || localHostField.accepts(holder.getLocalHost())
                || localPortField.accepts(Integer.valueOf(holder.getLocalPort()));
    }

    @Override
    public final String getName() {
        return "TCP Socket";
    }

    public final void setEditable(boolean flag, EditState state) {
        EventThreads.assertEventDispatchThread();

        // Fields are editable only when both the flag and the edit state allow it.
        flag = flag && state.editable;
        portField.setEditable(flag);
        hostField.setEditable(flag);
        localPortField.setEditable(flag);
        localHostField.setEditable(flag);
    }

    public final void addListener(ChangeListener li) {
        listeners.addChangeListener(li);
    }
}
