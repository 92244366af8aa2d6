/*
 * Holds host and port settings for one connection and writes them as XML elements. The mode given
 * at construction sets the defaults and decides whether the remote pair is written. The setters
 * change only the stored field, and fireChanged sends a separate non-silent change event.
 */
package app.modbus;

import java.io.IOException;

import app.events.ChangeSupport;
import xmlconfig.ElementWriter;
import xmlconfig.XmlWriter;

/**
 * 
 * Holder for modbus settings.
 */
public final class SettingsHolder implements ElementWriter
{
    final boolean serverMode;

    String remoteHost;

    int remotePort;

    String localHost;

    int localPort;

    private final ChangeSupport listeners;


    public SettingsHolder (final boolean serverMode)
    {
        this.serverMode = serverMode;
        // In server mode the local side defaults to localhost:502 and the remote side to an empty
        // host and port 0. Otherwise the defaults are reversed.
        if (serverMode)
        {
            remoteHost = "";
            remotePort = 0;
            localHost = "localhost";
            localPort = 502;
        }
        else
        {
            remoteHost = "localhost";
            remotePort = 502;
            localHost = "";
            localPort = 0;
        }
        listeners = new ChangeSupport ();
    }


    public final String getRemoteHost ()
    {
        return remoteHost;
    }


    public final void setRemoteHost (final String remoteHost)
    {
        // The argument's equals is called first, so a null host throws NullPointerException. An
        // equal value returns early and leaves the field unchanged.
        if (remoteHost.equals (this.remoteHost))
            return;
        this.remoteHost = remoteHost;
    }


    public final int getRemotePort ()
    {
        return remotePort;
    }


    public final void setRemotePort (final int remotePort)
    {
        if (remotePort == this.remotePort)
            return;
        this.remotePort = remotePort;
    }


    public final String getLocalHost ()
    {
        return localHost;
    }


    public final void setLocalHost (final String localHost)
    {
        if (localHost.equals (this.localHost))
            return;
        this.localHost = localHost;
    }


    public final int getLocalPort ()
    {
        return localPort;
    }


    public final void setLocalPort (final int localPort)
    {
        if (localPort == this.localPort)
            return;
        this.localPort = localPort;
    }


    /**
     * None of the setters call this, so a change event goes out only when a caller invokes it.
     */
    public final void fireChanged ()
    {
        listeners.fireChange (this, false);
    }

    // ================================================================
    // ElementWriter interface


    @Override
    public final void writeContent (final XmlWriter writer) throws IOException
    {
        // Server mode writes only localhost and localport. Otherwise remotehost and remoteport are
        // written first, then the local pair.
        if (!serverMode)
        {
            writer.writeTextElement ("remotehost", remoteHost);
            writer.writeLong ("remoteport", remotePort);
        }
        writer.writeTextElement ("localhost", localHost);
        writer.writeLong ("localport", localPort);
    }
}
