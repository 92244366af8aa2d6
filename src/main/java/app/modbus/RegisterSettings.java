package app.modbus;

import java.io.IOException;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import modbus.AddressMap;
import modbus.AddressRange;
import xmlconfig.ElementWriter;
import xmlconfig.XmlWriter;

/**
 * Model for register panel settings.
 */

public final class RegisterSettings implements ElementWriter
    {
    AddressMap settings;
    final ChangeSupport listeners;

    /**
     * Get the register configuration.
     * <p>
     * @return The register settings.
     */

    public final AddressMap getSettings ()
        {
        return (settings.clone ());
        }

    /**
     * Set the register configuration.
     * <p>
     * @param newSettings The new register settings.
     */

    public final void setSettings (AddressMap newSettings)
        {
        // No event fires when the new map equals the current one. A null argument throws
        // NullPointerException.
        if (!newSettings.equals (settings))
            {
            settings = newSettings.clone ();
            listeners.fireChange (this, false);
            }
        }

    /**
     * Writes one address range as an element holding base and size.
     */
    private static void writeRegisterGroup (String elementName, AddressRange r,
        XmlWriter xml)
        throws IOException
        {
        xml.startElement (elementName);
        xml.writeLong ("base", r.getBase ());
        xml.writeLong ("size", r.getCount ());
        xml.endElement (elementName);
        }

    /**
     * Write XML representation of this object.
     * <p>
     * @param xml The xml output.
     * @throws java.io.IOException if there is an error writing to the XML
     * stream.
     */

    @Override
    public final void writeContent (XmlWriter xml) throws IOException
        {
        // Order is the four ranges first, then the scalar values and flags.
        writeRegisterGroup ("holding_register", settings.getHoldingRegisters (), xml);
        writeRegisterGroup ("input_register", settings.getInputRegisters (), xml);
        writeRegisterGroup ("coil", settings.getCoils (), xml);
        writeRegisterGroup ("discrete_input", settings.getDiscreteInputs (), xml);
        xml.writeLong ("exception_status", settings.getExceptionStatusRegister ());
        xml.writeLong ("diagnostic", settings.getDiagnosticRegister ());
        xml.writeBoolean ("byte_swap", settings.isSwapBytes ());
        xml.writeBoolean ("bit_reverse", settings.isReverseBits ());
        }

    /**
     * Add a listener to the settings object.
     * <p>
     * @param listener The listener to set.
     */

    public final void addListener (ChangeListener listener)
        {
        listeners.addChangeListener (listener);
        }

    /**
     * Create default RegisterSettings instance.
     */

    public RegisterSettings ()
        {
        settings = new AddressMap ();
        listeners = new ChangeSupport ();
        }
    }
