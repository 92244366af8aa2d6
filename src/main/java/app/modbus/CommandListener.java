package app.modbus;

import java.util.EventListener;

/**
 * Listener told about command events.
 */
public interface CommandListener extends EventListener {
	
	void onCommand(CommandEvent event);
}
