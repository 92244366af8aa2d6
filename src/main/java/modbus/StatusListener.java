package modbus;

/**
 * Callback for status events.
 */
public interface StatusListener {

	/**
	 * Receives a status event.
	 * 
	 * @param id
	 *            Identifier of the event source.
	 * 
	 * @param event
	 *            Text of the event.
	 */
	public void onEvent(String id, String event);

}
