/*
 * Holds Modbus session options as Property objects, with their defaults set in the constructor and
 * getters for each one. writeContent writes the current values as XML elements in a fixed order,
 * skipping any property that is null. createReader returns an OptionTree parser that reads those
 * elements back into this object. Each property must hold the type that writeContent casts it to,
 * or writing fails with a ClassCastException.
 */
package app.modbus;

import java.io.IOException;

import uk.co.norrotec.util.ObservableProperty;
import uk.co.norrotec.util.Property;
import xmlconfig.ElementWriter;
import xmlconfig.ValueParser;
import xmlconfig.XmlWriter;

/**
 * Contains the Modbus session settings.
 */
public class SessionSettings implements ElementWriter {
    
    private final AppInfo owner;
    
    /**
     * Null in this class, so no mode element is written. When set, it must hold a Mode, which is
     * written with toString.
     */
    final Property mode;
    /**
     * Boolean poll setting, written as the poll element when present.
     */
    final Property poll;
    
    /**
     * The slave ID.
     */
    final Property slaveId;
    
    /**
     * If true, Modbus frames are logged.
     */
    final Property tracing;
    
    /**
     * If true, raw Modbus messages are logged.
     */
    final Property rawTracing;

    /**
     * If true, reads are logged.
     */
    final Property logReads;

    /**
     * If true, writes are logged.
     */
    final Property logWrites;

    /**
     * Boolean options, written only when present.
     */
    final Property singleValue;
    final Property continuePolling;
    /**
     * Integer delays. requestDelay is always written, and responseDelay and passDelay only when
     * non-null.
     */
    final Property requestDelay;
    final Property responseDelay;
    final Property passDelay;
    /**
     * Integer communication limits and boolean checking options, always written.
     */
    final Property retries;
    final Property replyTimeout;
    final Property maxPdu;
    final Property enforceCountLimits;
    final Property strictChecking;
    final Property allowLongMessages;
    final Property useBrowser;
    
    public SessionSettings(AppInfo owner) {
        this.owner = owner;

        tracing = new ObservableProperty(Boolean.FALSE);
        rawTracing = new ObservableProperty(Boolean.FALSE);
        logReads = new ObservableProperty(Boolean.FALSE);
        logWrites = new ObservableProperty(Boolean.FALSE);
        // Slave ID starts at 1, and requestDelay at 0.
        slaveId = new ObservableProperty(1);
        requestDelay = new ObservableProperty(0);
        
        poll = new ObservableProperty(Boolean.FALSE);
        singleValue = new ObservableProperty(Boolean.FALSE);
        continuePolling = new ObservableProperty(Boolean.FALSE);
        
        // passDelay starts at 500.
        passDelay = new ObservableProperty(500);
        
        // These two stay null, so their getters return null and writeContent omits their elements;
        // callers must handle the null.
        mode = null;
        responseDelay = null;
        
        // Defaults: 2 retries, a reply timeout of 1000, a maximum PDU of 253, count limits and
        // strict checking on, and long messages and browser use off.
        retries = new ObservableProperty(2);
        replyTimeout = new ObservableProperty(1000);
        maxPdu = new ObservableProperty(253);
        enforceCountLimits = new ObservableProperty(true);
        strictChecking = new ObservableProperty(true);
        allowLongMessages = new ObservableProperty(false);
        useBrowser = new ObservableProperty(false);
    }

    public final Property getSlaveIdProperty() {
        return slaveId;
    }
    
    public final Property getTracingProperty() {
        return tracing;
    }
    
    public final Property getPollProperty() {
        return rawTracing;
    }

    public final Property getLogReadsProperty() {
        return logReads;
    }

    public final Property getLogWritesProperty() {
        return logWrites;
    }

    public final Property getSingleValueProperty() {
        return singleValue;
    }

    public final Property getPollFlagProperty() {
        return poll;
    }

    public final Property getContinuePollingProperty() {
        return continuePolling;
    }

    public final Property getRequestDelayProperty() {
        return requestDelay;
    }
    public final Property getResponseDelayProperty() {
        return responseDelay;
    }
    
    public final Property getPassDelayProperty() {
        return passDelay;
    }
    
    public final Property getRetriesProperty() {
        return retries;
    }
    
    public final Property getReplyTimeoutProperty() {
        return replyTimeout;
    }
    
    public final Property getMaxPduProperty() {
        return maxPdu;
    }
    
    public final Property getEnforceCountLimitsProperty() {
        return enforceCountLimits;
    }
    
    public final Property getStrictCheckingProperty() {
        return strictChecking;
    }
    
    public final Property getAllowLongMessagesProperty() {
        return allowLongMessages;
    }
    
    public final Property getUseBrowserProperty() {
        return useBrowser;
    }

    /**
     * The element order follows the statements below. Integer values go through writeLong after
     * unboxing and widening.
     */
    @Override
    public final void writeContent(XmlWriter writer)
        throws IOException {
        
        if (mode != null) {
            writer.writeTextElement(
                "mode", ((Mode) mode.get()).toString());
        }
        writer.writeLong("slaveid", (Integer) slaveId.get());
        writer.writeBoolean("tracing", (Boolean) tracing.get());
        writer.writeBoolean("rawtracing", (Boolean) rawTracing.get());
        writer.writeBoolean("logreads", (Boolean) logReads.get());
        writer.writeBoolean("logwrites", (Boolean) logWrites.get());
        
        if (poll != null) {
            writer.writeBoolean("poll", (Boolean) poll.get());
        }
        if (singleValue != null) {
            writer.writeBoolean("singlevalue", (Boolean) singleValue.get());
        }
        if (continuePolling != null) {
            writer.writeBoolean(
                "continuepolling", (Boolean) continuePolling.get());
        }
        writer.writeLong("requestdelay", (Integer) requestDelay.get());
        
        if (responseDelay != null) {
            writer.writeLong("responsedelay", (Integer) responseDelay.get());
        }
        if (passDelay != null) {
            writer.writeLong("passdelay", (Integer) passDelay.get());
        }
        
        writer.writeLong("retries", (Integer) retries.get());
        writer.writeLong("replytimeout", (Integer) replyTimeout.get());
        writer.writeLong("maxpdu", (Integer) maxPdu.get());
        writer.writeBoolean(
            "enforcecountlimits", (Boolean) enforceCountLimits.get());
        writer.writeBoolean(
            "strictchecking", (Boolean) strictChecking.get());
        writer.writeBoolean(
            "allowlongmessages", (Boolean) allowLongMessages.get());
        writer.writeBoolean(
                "usebrowser", (Boolean) useBrowser.get());
    }
    
    /**
     * The returned parser fills this object's properties from elements written by writeContent.
     */
    public final ValueParser createReader() {
        return new OptionTree(this);
    }
}
