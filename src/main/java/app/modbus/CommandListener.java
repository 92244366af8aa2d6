package app.modbus;

import java.util.EventListener;

/**
 * Listener told about changes of the connection state flags.
 */
public interface CommandListener extends EventListener {
	
	void flagsChanged(ConnectionFlags flags);
}
