/*
 * Declares accessors for an application's name, version and description text.
 */
package app.modbus;

public interface AppInfo
{
	String getName();
	String getVersion();
	String getDescription();
}
