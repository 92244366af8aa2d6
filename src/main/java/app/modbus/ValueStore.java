/*
 * Holds named boolean properties in a HashMap and writes each one out as a boolean XML entry under
 * its name. putValue creates an ObservableProperty for a name and replaces any earlier one under
 * that name; getValue returns it, or null for an unknown name.
 */
package app.modbus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import uk.co.norrotec.util.ObservableProperty;
import uk.co.norrotec.util.Property;
import xmlconfig.ElementWriter;
import xmlconfig.XmlWriter;

public final class ValueStore implements ElementWriter
    {
    Map values;

    public ValueStore ()
        {
        values = new HashMap ();
        }

    public final Property putValue (String name, boolean bit)
        {
        ObservableProperty prop = new ObservableProperty (Boolean.valueOf (bit));
        values.put (name, prop);
        return (prop);
        }

    public final Property getValue (String name)
        {
        return ((Property) values.get (name));
        }

    @Override
    public final void writeContent (XmlWriter out) throws IOException
        {
        // HashMap iteration order is unspecified, so entries are written in no fixed order.
        Iterator iter = values.entrySet ().iterator ();
        while (iter.hasNext ())
            {
            Map.Entry entry = (Map.Entry) iter.next ();
            Property prop = (Property) entry.getValue ();
            // Each stored property must hold a Boolean; the value is unboxed for the writer.
            Boolean bit = (Boolean) prop.get ();
            out.writeBoolean ((String) entry.getKey (), bit.booleanValue ());
            }
        }
    }
