/*
 * Transport contract: open returns a Connection that logs to a sink, start runs a connection
 * handler on an executor, and close shuts it down.
 */
package app.modbus;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionHandler;
import uk.co.norrotec.util.LogSink;

public interface CommandTransport {
	
	Connection open(LogSink logSink)
	throws IOException;
	
	void close();
	
	void start(
			ExecutorService executor,
			ConnectionHandler transaction,
			LogSink logSink)
	throws IOException;
}
