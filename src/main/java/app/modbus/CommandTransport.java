package app.modbus;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import uk.co.norrotec.io.Channel;
import uk.co.norrotec.io.TransactionRunner;
import uk.co.norrotec.util.LogSink;

/**
 * A transport that can open a channel, be started with an executor and transaction runner, and be
 * closed.
 */
public interface CommandTransport {
	
	Channel open(LogSink logSink)
	throws IOException;
	
	void close();
	
	void start(
			ExecutorService executor,
			TransactionRunner transaction,
			LogSink logSink)
	throws IOException;
}
