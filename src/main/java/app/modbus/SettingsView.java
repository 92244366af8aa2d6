/*
 * Declares what a settings page exposes: its name, title, description and Swing panel, and its
 * validity and listener registration. It also declares editability and enable toggles, creating a
 * CommandState from a name and ModbusException, and taking in a CommandState or a ValueHolder.
 */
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

	public CommandState createCommand(String name, ModbusException error);

	public void setValue(CommandState headerPanel);

	public void setResponse(ValueHolder key);

	public void refresh();

	public String getTitle();

	public String getDescription();

	public boolean isValid();

	public void addListener(ChangeListener listener);

	public void setEditable(boolean enabled);

	public void setSlaveId(int silentInterval);

	public void setActualEnabled(boolean errorsAllowed);

	public void setExpectedEnabled(boolean hideData);
}
