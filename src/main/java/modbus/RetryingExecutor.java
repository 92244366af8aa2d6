package modbus;

import java.io.IOException;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionException;
import uk.co.norrotec.io.FrameException;
import uk.co.norrotec.io.HelpfulIOException;
import uk.co.norrotec.io.TimeoutException;
import uk.co.norrotec.util.LogSink;

/**
 * Executes transactions locally with retries.
 * <p>
 * Most commonly used for a client accessing a server.
 * If a transaction fails after the configured number of retries then
 * the first exception is reported.
 *
 */
public class RetryingExecutor implements Transport {

  //--------------------------------------------------------------------------

  private final Connection connection;

  private final FrameCodec codec;

  private final Tracer tracer;

  private final LogSink log;

  /** The number of retries to attempt in case of a failed transaction */
  private volatile int retries;

  /** Count of transaction time samples. */
  private long sampleCount = 0;

  /** Average transaction time in microseconds. */
  private long averageMicros = 0;

  /** Total transaction time in microseconds. */
  private long totalMicros = 0;

  private boolean verifyResponse;

  //--------------------------------------------------------------------------
  // Construction

  /**
   * Constructs a RetryingExecutor.
   *
   * @param connection the connection to use
   * @param codec the frame codec
   * @param tracer a trace recorder
   * @param verifyResponse iff true, wait for a response even to broadcasts
   * @param log the text log to which important messages are sent.
   */
  public RetryingExecutor(Connection connection,
                          FrameCodec codec,
                          Tracer tracer,
                          boolean verifyResponse,
                          LogSink log) {
    super();

    this.connection = connection;
    this.codec = codec;
    this.tracer = tracer;
    this.verifyResponse = verifyResponse;
    this.log = log;

    retries = 3;
  }

  //--------------------------------------------------------------------------
  // Public instance methods

  /**
   * Gets the most recently computed average transaction time (in
   * microseconds) and starts a new averaging period.
   *
   * @return the average transaction time in microseconds, or zero if no
   * transaction has occured.
   */
  public final synchronized long takeAverageMicros() {
    long average = averageMicros;
    // Resets only the sum and count; averageMicros keeps its value until the next sample, so an
    // idle period returns the previous average, not zero.
    sampleCount = totalMicros = 0;
    return average;
  }

  public final Connection getConnection() {
    return connection;
  }

  public final Tracer getTracer() {
    return tracer;
  }

  public final void setInitialTimeout(int timeout) {
    codec.setInitialTimeout(timeout);
  }

  /**
   * @param aRetries the retries to set
   */
  public final void setRetries(int aRetries) {
    if (aRetries < 0)
      throw new IllegalArgumentException("'retries' cannot be negative");

    retries = aRetries;
  }

  //--------------------------------------------------------------------------

  /** The highest transaction ID number used so far. */
  private static int transactionCounter = 0;

  /**
   * Returns a new transaction ID number.
   *
   * @return the next transaction id, or -1 if not connected
   */
  public final synchronized int nextTransactionId() {
    if (codec.isConnected()) {
      transactionCounter++;
      // The ID wraps within 16 bits, e.g. 65535 is followed by 0. The counter is static, so IDs
      // are shared across all executors, but the lock is per instance.
      transactionCounter &= 0xFFFF;
      return transactionCounter;
    }
    else {
      return -1;
    }
  }

  //--------------------------------------------------------------------------

  private ModbusResponse receive() throws ModbusException, ConnectionException {
    ModbusMessage inFrame;
    try {
      inFrame = codec.readFrame(connection, tracer, false, log);
      inFrame.traceIncoming(tracer);
      return (ModbusResponse) inFrame;
    }
    catch (TimeoutException cause) {
      // Timeouts and bad frames are mapped to code 11 so the retry loop treats them as no reply.
      throw new ModbusException(11,
                                cause.getHelpId(), cause.getMessage());
    }
    catch (FrameException cause) {
      throw new ModbusException(11,
                                cause.getHelpId(), cause.getMessage());
    }
    catch (ConnectionException cause) {
      throw cause;
    }
    catch (HelpfulIOException cause) {
      // Other bad data, such as an invalid ASCII frame, counts as no reply too.
      throw new ModbusException(11, cause.getHelpId(), cause.getMessage());
    }
    catch (IOException cause) {
      throw new ModbusException(11, null, cause.getMessage());
    }
    catch (InterruptedException cause) {
      Thread.currentThread().interrupt();
      throw new ModbusException(11, null, "Interrupted");
    }
  }

  /**
   * Performs a transaction - writes a request and attempts to read
   * the response.
   * <p>
   * Each attempt holds the lock on the connection.
   *
   * @param request the request to perform.<br/>
   *            PRECONDITION: Cannot be null.
   *
   * @return the response from the device.<br/>
   *         POSTCONDITION: Cannot be null.
   *
   * @throws ModbusException if an exception occurs
   */
  @Override
  public final ModbusResponse transact(ModbusRequest request)
      throws ModbusException {
    ModbusException lastEx = null;
    // setRetries rejects negatives, so the loop runs at least once.
    assert retries >= 0;
    retryLoop:
    for (int retryCount = 0; retryCount <= retries; retryCount++) {
      synchronized (connection) {
        int previousTerminator = 0;
        try {
          long t0 = System.nanoTime();

          // Discard and trace any unexpected incoming data.
          if (!codec.isConnected()) {
            byte[] in;
            if ((in = connection.drain()) != null) {
              ModbusMessage.traceBytes(tracer, "C005",
                         "Unexpected", in, 0, in.length);
            }
            // The reset follows the drain so leftover bytes from an earlier attempt cannot be read
            // as this response.
            connection.reset();
          }

          request.traceOutgoing(tracer);

          codec.writeFrame(connection, tracer, request);
          connection.flush();

          // Diagnostics sub-function 3: keep the previous value so that it
          // can be restored if the request fails.
          if (request.getFunctionCode() == 8
              && request.readWord(0) == 3) {
            // The new delimiter is the high byte of the data word ("CHAR 00").
            previousTerminator = codec.setTerminator(request.readWord(2) >> 8);
          }

          // Broadcasts get no reply, so unless verifyResponse is set, an echo is returned right
          // after sending.
          if (!verifyResponse && !request.isUnicast()) {
            return request.createEchoResponse();
          }

          // Skip responses that do not match the request.
          ModbusResponse response;
          // Mismatched frames are skipped while reading continues; the loop ends only on a match
          // or when receive throws code 11.
          while (true) {
            response = receive();
            if (response.getUnitId() != request.getUnitId()) {
              ModbusResponse.traceDetail(tracer, "C002",
                        "Wrong slave ID - " + response.getUnitId()
                        + " instead of " + request.getUnitId());
              if (lastEx == null) {
                // A mismatch becomes the reported error only if no earlier error was recorded; it
                // is reported only if every attempt fails.
                lastEx = new ModbusException(11
                , "C002", "Wrong slave ID in response: "
                        + response.getUnitId() + " instead of "
                        + request.getUnitId());
              }
              continue;
            }
            // The high bit marks an exception response, so it is masked off before comparing
            // function codes.
            if ((response.getFunctionCode() & 0x7F) != request
                .getFunctionCode()) {
              ModbusResponse.traceDetail(tracer, "C004",
                        "Wrong function code - " + response.getFunctionCode()
                        + " instead of " + request.getFunctionCode());
              if (lastEx == null) {
                lastEx = new ModbusException(11
                        , "C004", "Wrong function code in response: "
                                    + response.getFunctionCode() + " instead of "
                                    + request.getFunctionCode());
              }
              continue;
            }
            // Transaction IDs are only checked when connected.
            if (codec.isConnected()
                && response.getTransactionId() != request.getTransactionId()) {
              ModbusResponse.traceDetail(tracer, "C003",
                        "Wrong transaction ID - " + response.getTransactionId()
                        + " instead of " + request.getTransactionId());
              if (lastEx == null) {
                lastEx = new ModbusException(11
                , "C003", "Wrong transaction ID in response: "
                                    + response.getTransactionId()
                                    + " instead of "
                                    + request.getTransactionId());
              }
              continue;
            }
            break;
          }

          // Update the transaction average time.
          long t1 = System.nanoTime();
          synchronized (this) {
            sampleCount++;
            // Times are stored in microseconds despite the field names; e.g. 2,500,000 ns adds
            // 2500.
            totalMicros += (t1 - t0) / 1000;
            averageMicros = totalMicros / sampleCount;
          }

          if ((response.getFunctionCode() & 0x80) != 0) {
            // Exception response.
            throw new ModbusException(response);
          }

          return response;
        }
        catch (ModbusException ex) {
          // Restore the value saved for diagnostics sub-function 3.
          if (request.getFunctionCode() == 8
              && request.readWord(0) == 3) {
            codec.setTerminator(previousTerminator);
          }

          // Save only the first exception.
          if (lastEx == null) {
            lastEx = ex;
          }

          // Codes 1, 2, 3 and 10 end retries at once, since repeating the same request is not
          // expected to change the outcome. Other codes are retried.
          switch (ex.getExceptionCode()) {
            case 1:
            case 2:
            case 3:
            case 10:
              // Do not retry.
              break retryLoop;

            case 11: {
              // Treat a missing reply to diagnostics sub-function 4
              // as success.
              if (request.getFunctionCode() == 8
                  && request.readWord(0) == 4) {
                // A missing reply to diagnostics sub-function 4 counts as success and returns an
                // echo.
                return request.createEchoResponse();
              }
              break;
            }

          }
        }

        catch (ConnectionException ioEx) {
          // After a connection failure the connection is closed and the next attempt proceeds;
          // the failure is reported if it is the first.
          if (lastEx == null) {
            lastEx = new ModbusException(11, ioEx.getHelpId(), ioEx.getMessage());
          }
          connection.close();
        }
      }
    }
    throw lastEx;
  }

}
