/*
 * Holds one serial port configuration and writes it as XML elements; reading it back goes through
 * the SerialSettingsParser returned by childFor. The setters only store values and notify nobody,
 * so after changing settings a caller must call set to send one change event to listeners.
 */
package app.modbus;

import java.io.IOException;
import uk.co.norrotec.util.LogSink;
import xmlconfig.ElementWriter;
import xmlconfig.ValueParser;
import xmlconfig.XmlWriter;
import app.events.ChangeListener;
import app.events.ChangeSupport;

/**
 * Serial port settings.
 */
public final class SerialSettings implements ElementWriter
{
    String portName;
    int speed;
    String parity;
    int dataBits;
    int stopBits;
    String rts;
    private final ChangeSupport listeners;
    /**
     * Choice lists for parity, data bits, stop bits and RTS mode; data and stop bits are listed as
     * text but stored in the fields as ints.
     */
    static final String[] PARITY_VALUES =
    {
        "none",
        "odd",
        "even",
    };
    static final String[] DATA_BITS_VALUES =
    {
        "7",
        "8",
    };
    static final String[] STOP_BITS_VALUES =
    {
        "1",
        "2",
    };
    static final String[] RTS_VALUES =
    {
        "high",
        "flow",
        "rs485",
    };

    public SerialSettings()
    {
        // Defaults: no port name, 19200 baud, even parity, 8 data bits, 1 stop bit and RTS high.
        listeners = new ChangeSupport();

        this.portName = "";
        this.speed = 19200;
        this.parity = "even";
        this.dataBits = 8;
        this.stopBits = 1;
        this.rts = "high";
    }

    public String getPortName()
    {
        return portName;
    }

    public void setPortName (String name)
    {
        if (! name.equals (this.portName))
        {
            this.portName = name;
        }
    }

    public int getSpeed()
    {
        return speed;
    }

    public void setSpeed (int speed)
    {
        if (speed != this.speed)
        {
            this.speed = speed;
        }
    }

    public int getDataBits()
    {
        return dataBits;
    }

    public void setDataBits (int dataBits)
    {
        if (dataBits != this.dataBits)
        {
            this.dataBits = dataBits;
        }
    }

    public int getStopBits()
    {
        return stopBits;
    }

    public void setStopBits (int stopBits)
    {
        if (stopBits != this.stopBits)
        {
            this.stopBits = stopBits;
        }
    }

    public String getParity()
    {
        return parity;
    }

    public void setParity (String parity)
    {
        if (parity != this.parity)
        {
            this.parity = parity;
        }
    }

    public String getRts()
    {
        return rts;
    }

    public void setRts (String rts)
    {
        if (rts != this.rts)
        {
            this.rts = rts;
        }
    }

    public void addListener (ChangeListener listener)
    {
        listeners.addChangeListener (listener);
    }

    public void set()
    {
        // Sends one change event with this object as its source to every added listener; this is
        // the only method here that notifies them.
        listeners.fireChange (this, false);
    }

    @Override
    public void writeContent (XmlWriter out) throws IOException
    {
        // Elements are written in a fixed order: port, speed, parity, databits, stopbits and rts,
        // with the numeric settings written as longs.
        out.writeTextElement ("port", portName);
        out.writeLong ("speed", speed);
        out.writeTextElement ("parity", parity);
        out.writeLong ("databits", dataBits);
        out.writeLong ("stopbits", stopBits);
        out.writeTextElement ("rts", rts);
    }

    public final ValueParser childFor (boolean checkNames, LogSink logger)
    {
        // Each call returns a new parser bound to this object, passing checkNames and the logger
        // through.
        return new SerialSettingsParser (this, checkNames, logger);
    }

}
