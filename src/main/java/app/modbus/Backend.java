/*
 * Runs the Modbus side of the program for the GUI. Control tasks (start, stop) go onto a single
 * control thread. Register reads, writes and poll loops go onto a response executor, and are
 * queued only while the connected flag is set. The connection, slave and packet formats live in
 * volatile fields, so tasks on other threads can create or clear them through the static open and
 * clear helpers while GUI calls read them. Every setting is read from the shared configuration,
 * listeners are attached to apply changes, and the connected, ready, busy and valid flags of the
 * current controller are published to subscribers as ConnectionFlags.
 */
package app.modbus;

import java.io.IOException;
import java.util.EnumMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;

import app.ui.MessagePanel;
import modbus.FrameCodec;
import modbus.AsciiFrameCodec;
import modbus.ExceptionCodes;
import modbus.ModbusException;
import modbus.ModbusMaster;
import modbus.ModbusSlave;
import modbus.ModbusTransaction;
import modbus.RegisterBlock;
import modbus.RetryingExecutor;
import modbus.RtuTransport;
import modbus.StatusListener;
import modbus.TcpFrameCodec;
import modbus.Tracer;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Property;
import uk.co.norrotec.util.ShutdownHookThreadPool;

// Backend: runs the Modbus connection and the Modbus operations requested
// by the GUI, on its own executors.
//
public class Backend
    {
    /**
     * Gates sendRequest and reset: while false, both return without queuing anything. It is also
     * published as the connected flag of every ConnectionFlags snapshot.
     */
    boolean connected = false;
    /**
     * Published as the ready flag of each ConnectionFlags snapshot; it starts as true.
     */
    boolean ready = true;
    /**
     * Holds the subscribers that receive ConnectionFlags from subscribe and publishState.
     */
    private ListenerRegistry dispatcher = new ListenerRegistry();

    //  Configuration attributes which never change are declared "final".
    final CommandHost frontend;

    /**
     * Source of every setting this class reads: general settings, both interface settings and the
     * register block.
     */
    final DeviceSettings config;
    /**
     * Interface settings from getMasterInterface; openSlave builds the slave's packet format
     * (monitorFormat) from them.
     */
    final ProtocolSettings typeSetting;
    /**
     * Interface settings from getSlaveInterface; openConnection takes the port, packet format and
     * always-respond flag from them.
     */
    final ProtocolSettings settings;
    /**
     * Passed to the Tracer of each connection that openConnection creates. It stays null until
     * setResponseHandler is called, and only connections opened after that call get the new
     * handler.
     */
    StatusListener responseHandler;
    /**
     * Tracing property; openConnection reads its Boolean value to turn tracing on or off in the
     * new Tracer.
     */
    final Property checkSetting;
    /**
     * Poll property; openConnection reads its Boolean value to set the dump flag of the new
     * Tracer.
     */
    final Property retrySetting;
    /**
     * Stored here; the same handler is also given to the control thread pool for uncaught
     * exceptions.
     */
    Thread.UncaughtExceptionHandler exceptionHandler;

    /**
     * Maps each Mode to its Controller. The master entry is always present; slave and monitor
     * entries exist only when masterOnly was false.
     */
    private EnumMap modes;

    /**
     * Controller whose busy and valid flags are published. It must be non-null before publishState
     * or subscribe runs, because both call its methods.
     */
    Controller current;
    /**
     * One worker thread with an unbounded queue, so start and stop tasks run one at a time, in the
     * order they were queued.
     */
    final ExecutorService controlExecutor;

    /**
     * The volatile fields below are written by tasks on other threads and read by GUI calls. Each
     * stays null until the matching open helper runs.
     */
    volatile ExecutorService responseExecutor;
    volatile RetryingExecutor connection;
    volatile ModbusSlave monitorChannel;
    volatile ModbusTransaction auxChannel;
    volatile FrameCodec packetFormat;  // Packet format of the connection.
    volatile FrameCodec monitorFormat; // Packet format of the slave.

    /**
     * Last average response time shown, in microseconds. pollRegisters updates the status bar only
     * when a new average differs from this value.
     */
    private volatile long lastResponseTime = 0;

    /**
     * Adds the subscriber, then sends it the current flags straight away, so it does not have to
     * wait for the next publishState. Being synchronized keeps two subscribe calls from
     * interleaving.
     */
    public final synchronized void subscribe(CommandListener subscriber)
        { dispatcher.addListener (subscriber);
          subscriber.flagsChanged (new ConnectionFlags (connected,
              ready, current.isBusy(), current.isValid()));
        }

    /**
     * Builds a new snapshot from the fields and the current controller on each call and fires it
     * to all subscribers.
     */
    final void publishState()
        { dispatcher.fire       (new ConnectionFlags (connected,
              ready, current.isBusy(), current.isValid()));
        }

    //**************************************************************************
    // Backend: construct a Backend object.
    //
    public Backend (CommandHost       frontend,
                     DeviceSettings        config,
                     boolean              masterOnly,
                     Thread.UncaughtExceptionHandler
                                        handler)
        {
        this.frontend = frontend;
        this.config = config;
        this.exceptionHandler = handler;
        responseHandler = null;

        // The tracing and poll properties are kept in fields so that openConnection can read their
        // values and listeners can be attached to them at the end of the constructor.
        checkSetting = config.getGeneralSettings().getTracingProperty();
        retrySetting = config.getGeneralSettings().getPollProperty();
        typeSetting = config.getMasterInterface();
        settings = config.getSlaveInterface();

        // Shut down when the JVM exits.
        try
            { Runtime.getRuntime().addShutdownHook
                  (new Thread (new RefreshTask (this), "Backend-Shutdown"));
            }
        catch (IllegalStateException | SecurityException ex)
            { }

        // Core and maximum size are both 1 and keep-alive is zero, so every control task shares
        // the single "Backend-Control" thread.
        controlExecutor = new ShutdownHookThreadPool
            (1, 1, 0L, TimeUnit.MILLISECONDS,
             new LinkedBlockingQueue<Runnable>(),
             "Backend-Control", handler);

        // No connection, slave or packet format exists until the open helpers run on a later task.
        responseExecutor = null;
        connection = null;
        monitorChannel = null;
        auxChannel = null;
        packetFormat = null;
        monitorFormat = null;

        // Create a controller for each mode; slave and monitor modes only
        // when not restricted to master.
        //
        modes = new EnumMap<Mode, Controller> (Mode.class);
        // The master controller is created in every case, so current can always be set below.
        modes.put (Mode.master, new ServerController (this));

        if (!masterOnly)
            {
            modes.put (Mode.slave, new ExecutionTask (this));
            modes.put (Mode.monitor, new PollTask (this));
            }

        // Must be assigned before publishState, which calls current.isBusy() and
        // current.isValid().
        current = (Controller)modes.get (Mode.master);
        // Publishes the initial flags: connected false and ready true, with the master
        // controller's busy and valid flags.
        publishState();

        Property               slaveIdSetting;
        Property               maxPduSetting;
        Property               enforceCountSetting;
        Property               strictCheckingSetting;
        Property               allowLongSetting;
        Property               retriesSetting;
        Property               replyTimeoutSetting;
        Property               responseDelaySetting;

        // Listen to the general settings so that changes are applied.

        slaveIdSetting = config.getGeneralSettings().getSlaveIdProperty();
        // Each general setting gets its own listener object, which holds this Backend and the
        // property it watches.
        slaveIdSetting.addListener (new ReadListener2(this, slaveIdSetting));

        maxPduSetting = config.getGeneralSettings().getMaxPduProperty();
        maxPduSetting.addListener   (new ResultListener2(this, maxPduSetting));

        enforceCountSetting = config.getGeneralSettings().getEnforceCountLimitsProperty();
        enforceCountSetting.addListener(new ErrorListener(this, enforceCountSetting));

        strictCheckingSetting = config.getGeneralSettings().getStrictCheckingProperty();
        strictCheckingSetting.addListener(new TimeoutListener(this, strictCheckingSetting));

        allowLongSetting = config.getGeneralSettings().getAllowLongMessagesProperty();
        allowLongSetting.addListener(new StopListener2(this, allowLongSetting));

        retriesSetting  = config.getGeneralSettings().getRetriesProperty();
        retriesSetting.addListener(new BackgroundDispatchC(this, retriesSetting));

        replyTimeoutSetting = config.getGeneralSettings().getReplyTimeoutProperty();
        replyTimeoutSetting.addListener(new BackgroundDispatchB(this, replyTimeoutSetting));

        responseDelaySetting = config.getGeneralSettings().getResponseDelayProperty();

        // The response delay property may be absent.
        //
        if (responseDelaySetting != null)
            responseDelaySetting.addListener (new BackgroundDispatchA(this, responseDelaySetting));

        // The tracing and poll listeners are given only this Backend, not the property.
        checkSetting.addListener    (new ToggleListener2(this));
        retrySetting.addListener    (new ToggleListener(this));
        }


    //**************************************************************************
    // setResponseHandler: set the handler that is passed to the tracer of new
    // connections.
    //
    public final void setResponseHandler
        (StatusListener responseHandler)
        { this.responseHandler = responseHandler; }


    //**************************************************************************
    // start: queue the start task on the control thread.
    //
    public final void start()
        { controlExecutor.execute (new BackendStarter (this));
        }


    //**************************************************************************
    // stop: queue the stop task on the control thread.
    //
    public final void stop()
        { controlExecutor.execute (new ShutdownTask (this));
        }


    //**************************************************************************
    // createPacketFormat: create a packet format, according to the packet type
    // setting and settings.
    //
    private FrameCodec createPacketFormat (ProtocolSettings settings)
        {
        String packetName;
        FrameCodec                packetFormat;

        // The packet name must be exactly "tcp", "rtu" or "ascii", with the case as shown. Any
        // other name throws IllegalStateException, and a null name throws NullPointerException at
        // equals.
        packetName = settings.getPacketName();

        if      (packetName.equals  ("tcp"))
            packetFormat = new TcpFrameCodec();
        else if (packetName.equals  ("rtu"))
            packetFormat = new RtuTransport();
        else if (packetName.equals  ("ascii"))
            packetFormat = new AsciiFrameCodec();
        else
            throw new IllegalStateException ("Bad packet type: " +
                packetName);

        // The maximum PDU size and checksum checking come from the general settings, which both
        // interfaces share. The inter-byte timeout comes from the interface settings passed in.
        SessionSettings generalSettings =
            config.getGeneralSettings();

        // The casts require the max PDU property to hold an Integer and the strict checking
        // property to hold a Boolean; otherwise a ClassCastException is thrown.
        packetFormat.setMaxPduSize
            (((Integer)generalSettings.getMaxPduProperty().get()).intValue());

        packetFormat.setChecksumEnabled
            (((Boolean)generalSettings.getStrictCheckingProperty().get()).booleanValue());

        packetFormat.setInterByteTimeout (settings.getEomTimeout());
        return packetFormat;
        }


    //**************************************************************************
    // getConnection: get the current connection, which may be null.
    //
    public final RetryingExecutor getConnection ()
        { return (connection); }


    //**************************************************************************
    // sendRequest: run the specified operation on the response executor, if
    // connected.
    //
    public final void sendRequest (Operation request)
        { if (!connected)
              return;

          // Relies on responseExecutor being non-null whenever connected is true. The request runs
          // later, on that executor's thread, wrapped in a BackgroundTask.
          responseExecutor.execute (new BackgroundTask (this, request));
        }


    //**************************************************************************
    // reset: start a poll loop on the response executor, if connected.
    //
    public final void reset ()
        { if (!connected)
              return;

          // Queues one PollLoop task; the connected check above is the only guard against a
          // missing executor.
          responseExecutor.execute (new PollLoop (this));
        }


    //**************************************************************************
    // formatTime: format a time for display.
    // The time is supplied in microseconds.  It is formatted for display in
    // microseconds or milliseconds.
    //
    public static String formatTime (long time)
        { if (time < 1000)
              return (time + "\u00B5S");
          else
              return (String.format ("%.2fmS", time / 1000.0));
        }


    //**************************************************************************
    // readRegister: read register <address> on the response executor,
    // reporting progress to the message panel.
    //
    public final void readRegister (int address)
        { MessagePanel state;
          // Local copy of the volatile field.
          RetryingExecutor      connection;

          state = frontend.getStatusBar();

          // The field is read once, so the connection that passes the null check is the same one
          // handed to the callback, even if another thread clears the field in between.
          if ((connection = this.connection) == null)
              { state.showError ("I100", "Connection closed", new Action[0]);
                return;
              }

          // Clears any earlier message before the progress text is shown.
          state.clear();
          state.showMessage ("Reading register " + address + " ...", new Action[0]);
          // Goes through sendRequest, so if a connection exists but connected is false, the
          // progress message is shown but no request is queued.
          sendRequest (new ReadRequestCallback(this, connection,
              address, state));
        }

    //**************************************************************************
    // writeRegister: write register <address> on the response executor,
    // reporting progress to the message panel.
    //
    public final void writeRegister (int address)
        { MessagePanel state;
          // Local copy of the volatile field.
          RetryingExecutor      connection;

          state = frontend.getStatusBar();

          // Same single read of the volatile field as in readRegister.
          if ((connection = this.connection) == null)
              { state.showError ("I100", "Connection closed", new Action[0]);
                return;
              }

          state.clear();
          state.showMessage ("Writing register " + address + " ...", new Action[0]);
          // Queued through sendRequest, so nothing is sent while connected is false.
          sendRequest (new WriteRequestCallback(this, connection,
              address, state));
        }


    //**************************************************************************
    // pollRegisters: read or write each register of the configured register
    // block once, through the current connection.
    //
    // Returns: true if no error stopped the poll.
    //
    final boolean pollRegisters()
        throws InterruptedException
        { MessagePanel  logger;
          SessionSettings    config;
          int                   slaveId;
          int                   maxPduSize;
          boolean              enforceLimit;
          boolean              verifyResponse;
          boolean              autoExtend;
          ModbusMaster  source;
          int[]                 addresses;
          int                   index;
          int                   address;
          boolean              ok;
          int                   count;
          int                   delay;
          RetryingExecutor      connection;
          RegisterBlock      registerBlock;
          boolean              writing;

          // Status bar used for every error and for the response-time message.
          logger = frontend.getStatusBar();

          // A missing connection is reported, then turned into an InterruptedException, so the
          // caller handles it the same way as a cancelled poll.
          if ((connection = this.connection) == null)
              { logger.showError ("I100", "Connection closed", new Action[0]);
                throw new InterruptedException();
              }

          // Slave ID, maximum PDU size and the three protocol flags are read once for the whole
          // poll. The single-value, continue-polling and request-delay settings are read again on
          // each pass of the loop, so changes to them take effect mid-poll.
          config          = this.config.getGeneralSettings();
          slaveId         = (Integer)config.getSlaveIdProperty().get();
          maxPduSize      = (Integer)config.getMaxPduProperty().get();
          enforceLimit    = (Boolean)config.getEnforceCountLimitsProperty().get();
          verifyResponse  = (Boolean)config.getStrictCheckingProperty().get();
          autoExtend      = (Boolean)config.getAllowLongMessagesProperty().get();

          registerBlock   = this.config.getRegisters();
          // A new ModbusMaster is built for each poll, bound to the current register block and
          // connection.
          source          = new ModbusMaster
              (registerBlock, connection, slaveId, maxPduSize,
               enforceLimit, verifyResponse, autoExtend);

          // The addresses from the block are walked in order, and index advances by the number of
          // registers moved in each transfer.
          addresses = registerBlock.getAddresses();

          ok = true;
          index = 0;

          // Thread.interrupted clears the flag and ends the poll with an InterruptedException, so
          // a cancellation stops the loop between transfers.
          while (index < addresses.length)
              { if (Thread.interrupted())
                    throw new InterruptedException();

                address = addresses [index];

                // Transfer one register at a time if so configured, else as
                // many as allowed.
                //
                count = ((Boolean)config.getSingleValueProperty().get()).booleanValue() ? 1 :
                    registerBlock.maxRegisterCount (address, maxPduSize, enforceLimit, autoExtend);

                // Reset before the try, so the catch reports "Read" if isMultiRegister itself
                // throws.
                writing = false;

                try
                    {
                    // The block decides per address whether the transfer is a write or a read.
                    writing = registerBlock.isMultiRegister (address);

                    if (writing)
                        source.write (address, count);
                    else
                        source.read (address, count);
                    }

                catch (ModbusException ex)
                    { String                 msg;
                      String                 text;
                      String                 action;

                      // A remote exception with code 11 is reported with
                      // its short message.
                      //
                      msg = ex.getMessage();

                      // For a remote exception with code 11, the message text is replaced by the
                      // description from ExceptionCodes.
                      if (ex.isFromResponse() &&
                           ex.getExceptionCode() == 11)
                          msg = ExceptionCodes.describeCode (ex.getExceptionCode());

                      // Example: writing 4 values at address 40 gives the text "Write register 40
                      // (4 values)", followed by a newline and the message.
                      action = writing ? "Write" : "Read";
                      text = action + " register " + address;

                      if (count > 1)
                          text = text + " (" + count + " values)";

                      msg = text + "\n" + msg;

                      logger.showError (ex.getHelpId(), msg,
                          logger.getClearAction());

                      // The continue-polling property must hold a Boolean.
                      boolean keepGoing =
                         (Boolean)config.getContinuePollingProperty().get();

                      // Stop unless polling continues after errors and this
                      // error allows it.
                      //
                      if (!keepGoing || (ex.isFromResponse() &&
                                 ex.getExceptionCode() != 11))
                          {
                          // The poll stops when continuing is off, or when the error is a remote
                          // exception with a code other than 11. So errors raised locally, and
                          // remote code 11, let the loop go on only when continuing is on.
                          ok = false;
                          break;
                          }
                    }

                catch (CsvSyntaxException ex)
                    { throw new AssertionError (ex); }

                // Advance to the next block.
                //
                index += count;

                // The request delay is in milliseconds, and 0 means no pause. The sleep also runs
                // after the last transfer, and an interrupt during it ends the poll with
                // InterruptedException.
                if ((delay = ((Integer)config.getRequestDelayProperty().get()).intValue()) != 0)
                    Thread.sleep (delay);
              }

          Backend self = this;
          // The average is shown only when it changed. Example: 850 is shown as "850µS" and 1234
          // as "1.23mS".
          long currentResponse  = this.connection.takeAverageMicros();

          if (currentResponse != self.lastResponseTime)
              { self.frontend.getStatusBar().showMessage
                   ("Response time: " +
                    formatTime (currentResponse), new Action[0]);
                self.lastResponseTime = currentResponse;
              }

          // True unless an error broke the loop; an interruption leaves by exception instead.
          return (ok);
        }


    //**************************************************************************
    // openConnection: open the connection and its packet format from the
    // current settings.
    //
    static void openConnection (Backend backend)
        throws IOException
        { SessionSettings general = backend.config.getGeneralSettings();
          // The port comes from the slave interface settings, the same settings used for the
          // packet format.
          CommandTransport port = backend.settings.getCurrentInterface();

          // The packet format is stored before the port is opened. If open throws IOException, the
          // connection field is left unchanged.
          backend.packetFormat = backend.createPacketFormat (backend.settings);

          // The status bar is passed to the port, and the same status bar is passed to the
          // executor below.
          Connection link = port.open (backend.frontend.getStatusBar());

          // The tracer's flags take the values the tracing and poll properties hold at the moment
          // the connection opens.
          Tracer tracer = new Tracer (backend.responseHandler);
          tracer.setTraceEnabled (((Boolean)backend.checkSetting.get()).booleanValue());
          tracer.setDumpEnabled (((Boolean)backend.retrySetting.get()).booleanValue());
          tracer.setConnection (link);

          // The executor combines the link, the packet format and the tracer, plus the
          // always-respond flag from the slave interface settings.
          backend.connection = new RetryingExecutor (link, backend.packetFormat,
              tracer, backend.settings.isAlwaysRespond(), backend.frontend.getStatusBar());
          // Retries and the initial reply timeout come from the general settings and must be
          // Integer values.
          backend.connection.setRetries
              (((Integer)general.getRetriesProperty().get()).intValue());
          backend.connection.setInitialTimeout
              (((Integer)general.getReplyTimeoutProperty().get()).intValue());
        }

    /**
     * Sets the field to null and returns null, whatever connection is passed in.
     */
    static RetryingExecutor clearConnection (Backend backend, RetryingExecutor connection)
        { backend.connection = null;
          return (null);
        }

    /**
     * Sets the field to null and returns null, whatever format is passed in.
     */
    static FrameCodec clearPacketFormat (Backend backend, FrameCodec format)
        { backend.packetFormat = null;
          return (null);
        }

    //**************************************************************************
    // openSlave: create the slave and its packet format from the current
    // settings.
    //
    static void openSlave (Backend backend, boolean flag)
        { backend.monitorFormat = backend.createPacketFormat (backend.typeSetting);
          // The slave serves the configured register block and uses the packet format built just
          // above.
          backend.monitorChannel = new ModbusSlave (backend.config.getRegisters(), 1, flag);
          backend.monitorChannel.setPacketFormat (backend.monitorFormat);

          // Slave ID, maximum PDU size and the three protocol flags are copied from the general
          // settings as they stand when the slave is created.
          SessionSettings general = backend.config.getGeneralSettings();
          backend.monitorChannel.setSlaveId
              (((Integer)general.getSlaveIdProperty().get()).intValue());
          backend.monitorChannel.setMaxPduSize
              (((Integer)general.getMaxPduProperty().get()).intValue());
          backend.monitorChannel.setEnforceCountLimits
              (((Boolean)general.getEnforceCountLimitsProperty().get()).booleanValue());
          backend.monitorChannel.setStrictChecking
              (((Boolean)general.getStrictCheckingProperty().get()).booleanValue());
          backend.monitorChannel.setAllowLongMessages
              ((Boolean)general.getAllowLongMessagesProperty().get());
        }

    /**
     * Sets the field to null and returns null, whatever slave is passed in.
     */
    static ModbusSlave clearSlave (Backend backend, ModbusSlave slave)
        { backend.monitorChannel = null;
          return (null);
        }

    /**
     * Sets the field to null and returns null, whatever format is passed in.
     */
    static FrameCodec clearMonitorFormat (Backend backend, FrameCodec format)
        { backend.monitorFormat = null;
          return (null);
        }

    //**************************************************************************
    // reportError: show an error in the message panel.
    //
    static void reportError (Backend backend, Throwable error)
        { MessagePanel state = backend.frontend.getStatusBar();

          // A remote ModbusException with code 11 is shown as a warning with its short
          // description. Every other error goes to showException.
          if (error instanceof ModbusException)
              { ModbusException ex = (ModbusException)error;

                if (ex.isFromResponse() && ex.getExceptionCode() == 11)
                    { state.showWarning (ex.getHelpId(), ExceptionCodes.describeCode (ex.getExceptionCode()));
                      return;
                    }
              }

          state.showException (error);
        }
    }
