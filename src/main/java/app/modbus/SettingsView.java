package app.modbus;

import javax.swing.JPanel;

import app.events.ChangeListener;
import modbus.ModbusException;

/**
 * A page of settings.
 */
public interface SettingsView {
	public String getName();

	public JPanel getPanel();

	public ExecutableNode createPanel(String name, ModbusException error);

	public void addPanel(ExecutableNode headerPanel);

	/**
	 * Any ValueHolder can arrive here, including ArrayKey, ByteArrayKey and ElementKey.
	 */
	public void setKey(ValueHolder key);

	public void refresh();

	public String getTitle();

	public String getDescription();

	public boolean isEnabled();

	public void addListener(ChangeListener listener);

	public void setEnabled(boolean enabled);

	public void setSilentInterval(int silentInterval);

	public void setErrorsAllowed(boolean errorsAllowed);

	public void setHideData(boolean hideData);
}
