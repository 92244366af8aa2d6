package modbus;

import java.io.IOException;
import java.io.InterruptedIOException;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionHandler;
import uk.co.norrotec.io.FrameException;
import uk.co.norrotec.util.LogSink;

/**
 * Serves Modbus requests arriving on a connection.
 * <p>
 * Each request is read from the connection, passed to a transport for
 * processing, and the response (or an exception response) is written back.
 */
public final class ModbusTransaction implements ConnectionHandler {

  //--------------------------------------------------------------------------
  // Fields

  /** Optional transaction name. */
  private String name;

  /** Whether to trace transactions. */
  private boolean trace;

  /** Whether to dump transactions. */
  private boolean verbose;

  private final Transport processor;

  private final FrameCodec codec;

  private final StatusListener listener;

  private final boolean alwaysRespond;

  private final LogSink log;

  /**
   * Delay in milliseconds before each response is written, default 0
   */
  private int delay = 0;

  //--------------------------------------------------------------------------
  // Construction

  /**
   * Constructs a new Modbus transaction object.
   *
   * @param processor the transaction processor
   * @param codec the codec to read and write frames
   * @param listener the listener for status events
   * @param alwaysRespond iff true respond even to broadcasts and with
   *                      exception codes 10 and 11
   * @param log the text log
   */
  public ModbusTransaction(Transport processor, FrameCodec codec,
                           StatusListener listener, boolean alwaysRespond, 
                           LogSink log) {
    this.processor = processor;
    this.codec = codec;
    this.listener = listener;
    this.alwaysRespond = alwaysRespond;
    this.log = log;
    name = "";
    trace = false;
    verbose = false;
  }

  //--------------------------------------------------------------------------
  // Public instance methods

  /**
   * Sets whether to trace transactions.
   *
   * @param aTrace whether to trace transactions
   */
  public final void setTrace(boolean aTrace) {
    trace = aTrace;
  }

  /**
   * Sets whether to dump transactions.
   *
   * @param vTrace whether to dump transactions
   */
  public final void setVerbose(boolean vTrace) {
    verbose = vTrace;
  }

  /**
   * Sets the name used as the prefix in traces.
   *
   * @param aName The name string to set.
   */
  public final void setName(String aName) {
    name = aName;
  }

  /**
   * Executes a stream of requests.
   * <p>
   * The trace settings are re-read before each request.
   */
  @Override
  public final void execute(Connection connection)
      throws IOException, InterruptedException {
    Tracer tracer = new Tracer(listener);
    tracer.setPrefix(name);
    tracer.setConnection(connection);
    while (true) {
      // Checking the interrupt flag before each read is the only exit from this loop apart from an
      // exception thrown out of it.
      if (Thread.interrupted())
        throw new InterruptedException();

      Thread.yield();

      tracer.setTraceEnabled(trace);
      tracer.setDumpEnabled(verbose);

      ModbusRequest request;
      try {
        // The read holds the connection lock so a frame is never interleaved with another thread's
        // use of the same connection.
        synchronized (connection) {
          ModbusMessage message =
            codec.readFrame(connection, tracer, true, log);
          message.traceIncoming(tracer);
          // The codec is asked for request frames, so the cast is expected to succeed; a
          // ClassCastException would end the handler.
          request = (ModbusRequest) message;
        }
      }
      catch (InterruptedIOException ex) {
        // Timeouts and malformed frames are dropped silently and the loop waits for the next
        // request.
        continue;
      }
      catch (FrameException ex) {
        continue;
      }

      ModbusResponse response;
      try {
        response = processor.transact(request);
      }
      catch (ModbusException ex) {
        response = request.createErrorResponse(ex);
        if (log != null) {
          // format multi-line message
          String msg = "Error response: "
                       + ExceptionCodes.describeCode(ex.getExceptionCode());
          if (ex.getDetail() != null)
            msg = msg + "\n" + ex.getDetail();
          log.warn(ex.getHelpId(), msg);
        }
      }
      synchronized (connection) {
        byte[] in;
        // When not connected, bytes that arrived while processing are drained and traced so they
        // do not corrupt the next frame.
        if (!codec.isConnected() && (in = connection.drain()) != null) {
          String msg = "Unexpected";
          ModbusMessage.traceBytes(tracer, "S401", msg, in, 0, in.length);
          if (log != null) {
            log.warn("S401", "Invalid data received: " + msg);
          }
        }

        // The sleep happens while holding the connection lock, so other users of the connection
        // are blocked for the delay too.
        if (delay != 0)
          Thread.sleep(delay);

        // With alwaysRespond, broadcast responses and exception codes 10 and 11 are still sent.
        if (alwaysRespond || !criteriaForSuppressingSend(tracer, response)) {
          response.traceOutgoing(tracer);
          synchronized (connection) {
            codec.writeFrame(connection, tracer, response);
          }
        }
      }
    }
  }

  /**
   * Decides whether to send the outgoing message, and traces why
   * it is not sent.
   * @param tracer the tracer
   * @param response the outgoing response
   * @return true iff the response should NOT be sent.
   */
  private boolean criteriaForSuppressingSend(Tracer tracer,
                                             ModbusResponse response) {
    // Don't respond to broadcast requests.
    if (response.getUnitId() == 0) {

      // Trace the exception response unless it has exception code 11.
      if (response instanceof ExceptionResponse) {
        ExceptionResponse er = (ExceptionResponse) response;
        // Code 11 is not traced for broadcasts, since a broadcast normally gets no reply at all.
        if (er.getExceptionCode() != 11)
          er.logMessage(tracer);
      }

      ModbusMessage.traceDetail(tracer, "S402",
                                "Response not sent: Request was broadcast");
      return true;
    }

    // Don't respond with exception codes 10 and 11.
    if (response instanceof ExceptionResponse) {
      ExceptionResponse er = (ExceptionResponse) response;
      int exception = er.getExceptionCode();
      if (exception == 10 || exception == 11) {
        er.logMessage(tracer);
        ModbusMessage.traceDetail(tracer, "S403",
                                  "Response not sent: Exception 10/11");
        return true;
      }
    }

    return false;
  }

  /**
   * Sets the transmit delay time in msec.
   * @param delay the delay time in msec before each response is written.
   */
  public final void setDelay(int delay) {
    this.delay = delay;
  }

}
