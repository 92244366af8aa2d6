package app.modbus;

import java.io.IOException;

/**
 * close may fail with an IOException, which callers have to handle.
 */
interface Controller {
	void refresh();
	void close() throws IOException;
	boolean isBusy();
	boolean isValid();
}
