/*
 * Holds the current BigValueFlags as an observable property. It writes them out as three XML text
 * elements and notifies change listeners only on a real change. Both set and setOptions go through
 * the same equality check.
 */
package app.modbus;

import java.io.IOException;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import xmlconfig.ElementWriter;
import xmlconfig.XmlWriter;
import modbus.BigValueFlags;
import uk.co.norrotec.util.Property;

public final class OptionsHolder implements ElementWriter, Property {

    BigValueFlags options;

    final ChangeSupport listeners;

    OptionsHolder() {
	options = new BigValueFlags();
        listeners = new ChangeSupport();
    }

    public final BigValueFlags getOptions() {
        return options;
    }

    /**
     * Listeners fire only when the new flags differ by equals, so setting equal flags is silent. A
     * null argument throws when equals is called on it.
     */
    public final void setOptions(BigValueFlags value) {
        if (!value.equals(options)) {
            options = value;
            listeners.fireChange(this, false);
        }
    }

    @Override
    public final void writeContent(XmlWriter tw) throws IOException {
        tw.writeTextElement("littleendian", "" + options.getBigEndian());
        tw.writeTextElement("wordregisters", "" + options.getPacked());
        tw.writeTextElement("wordcount", "" + options.getSigned());
    }

    @Override
    public final void addListener(ChangeListener listener) {
        listeners.addChangeListener(listener);
    }

    @Override
    public final void set(Object arg) {
        // The argument must be a BigValueFlags. Routing through setOptions makes property-style
        // updates notify listeners exactly as direct calls do.
        setOptions((BigValueFlags) arg);
    }

    @Override
    public final Object get() {
        return options;
    }

}
