/*
 * Formats trace, dump, info and debug entries and passes each to one status listener. Each kind
 * has its own on/off flag, and all start off. Trace and dump entries go through writeEntry, which
 * adds the time of day and the prefix. Dump and detail entries also include the connection's
 * description when one is set.
 */
package modbus;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.util.ByteUtils;

/**
 * Traces both status messages and trace entries to a single listener.
 */
public final class Tracer {
    private StatusListener sink;
    private boolean        traceEnabled = false;
    private boolean        dumpEnabled  = false;
    private boolean        infoEnabled  = false;
    private boolean        debugEnabled = false;
    /**
     * Defaults to true, so trace and dump entries begin with the time of day as hours, minutes,
     * seconds and milliseconds.
     */
    private boolean        timestamped  = true;
    private String         prefix;
    private Connection connection;
    
    
    public Tracer (StatusListener listener) {
        sink = listener;
        prefix = "";
        connection = null;
    }
    
    
    public final void setConnection (Connection newConnection) {
        connection = newConnection;
    }
    
    
    public final void setPrefix (String newPrefix) {
        prefix = newPrefix;
    }
    
    
    public final void setTraceEnabled (boolean enabled) {
        traceEnabled = enabled;
    }
    
    
    public final void setDumpEnabled (boolean enabled) {
        dumpEnabled = enabled;
    }

    
    public final void setInfoEnabled (boolean enabled) {
        infoEnabled = enabled;
    }

    
    public final void setDebugEnabled (boolean enabled) {
        debugEnabled = enabled;
    }

    
    public final boolean isTraceEnabled () {
    	return traceEnabled;
    }
    
    
    public final boolean isDumpEnabled () {
    	return dumpEnabled;
    }
    
    
    public final boolean isInfoEnabled () {
    	return infoEnabled;
    }
    
    
    public final boolean isDebugEnabled () {
    	return debugEnabled;
    }

    
    private void writeEntry (String severity, String text) {
        if (timestamped) {
            long now = System.currentTimeMillis();
            // The one timestamp value feeds all four time fields, followed by a colon, a space,
            // then the prefix and text run together with nothing between them.
            sink.onEvent(severity, String.format("%1$tH:%1$tM:%1$tS.%1$tL: %2$s%3$s",
                                                 now, prefix, text));
        }
        else {
            sink.onEvent(severity, prefix + text);
        }            
    }
    
    
    /**
     * Report an event on the connection as a protocol trace entry.
     * 
     * @param severity  severity passed on to the listener.
     * @param message   fully-formatted message.
     */
    public final void traceMessage (String severity, String message) {
        if (traceEnabled) {
            writeEntry(severity, message);
        }
    }

    
    /**
     * Report an event whose details depend on the connection. 
     * 
     * @param severity  severity passed on to the listener. 
     * @param details   text placed before the connection description.
     * @param message   fully-formatted message.
     */
    public final void traceDetail (String severity, String details, String message) {
    	// The connection description is looked up even when tracing is off; with no connection it
    	// is empty.
    	String activeConnection = (connection != null) ? connection.getDescription() : "";
        if (traceEnabled) {
            writeEntry(severity, details + activeConnection + message);
        }
    }

    
    public final void traceBytes (String direction, byte[] buffer, int offset, int length) {
        if (dumpEnabled) {
        	String activeConnection = (connection != null) ? connection.getDescription() : "";
            // Dump entries carry no severity; the hex text follows the direction marker, the
            // connection description and a space.
            writeEntry(null, direction + activeConnection + " " + ByteUtils.toHex(buffer, offset, length));
        }
    }

    
    public final void logInfo (String message) {
        if (infoEnabled) {
            // Info and debug entries skip writeEntry: they are always timestamped and carry
            // neither prefix nor severity.
            long now = System.currentTimeMillis();
            sink.onEvent(null, String.format("%1$tH:%1$tM:%1$tS.%1$tL: %2$s", now, message));
        }
    }

    
    public final void logDebug (String message) {
        if (debugEnabled) {
            long now = System.currentTimeMillis();
            sink.onEvent(null, String.format("%1$tH:%1$tM:%1$tS.%1$tL: %2$s", now, message));
        }
    }
}
