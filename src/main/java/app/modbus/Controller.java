package app.modbus;

import java.io.IOException;

/**
 * open may fail with an IOException, which callers have to handle.
 */
interface Controller {
	void open() throws IOException;
	void close();
	boolean isBusy();
	boolean isValid();
}
