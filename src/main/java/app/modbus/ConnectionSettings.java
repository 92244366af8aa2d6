package app.modbus;

import java.io.IOException;

import app.events.ChangeSupport;
import xmlconfig.ElementWriter;
import xmlconfig.XmlWriter;

/**
 * Settings used to create a network connection.
 */
public final class ConnectionSettings implements ElementWriter {
	/** Which side of the connection we play. True means we are the listener */
	final boolean local;

	/** Remote host name or address */
	String remoteHost;

	/** Remote port number */
	int remotePort;

	/** Local host name or address */
	String localHost;

	/** Local port number */
	int localPort;

	/** Our change listener */
	private final ChangeSupport listeners;

	/**
	 * Constructor
	 */
	public ConnectionSettings(boolean local) {
		// The listening side gets no remote endpoint. The connecting side defaults to localhost on
		// 502, the standard Modbus TCP port, and leaves its local fields empty and 0.
		this.local = local;
		if (local) {
			this.remoteHost = "";
			this.remotePort = 0;
			// Port 502.
			this.localHost = "localhost";
			this.localPort = 502;
		} else {
			// Port 502.
			this.remoteHost = "localhost";
			this.remotePort = 502;
			this.localHost = "";
			this.localPort = 0;
		}
		listeners = new ChangeSupport();
	}

	/**
	 * Get the remote host name.
	 * 
	 * @return The remote host name
	 */
	public final String getRemoteHost() {
		return remoteHost;
	}

	/**
	 * Set the remote host name.
	 * 
	 * @param remoteHost
	 *            The new host name
	 */
	public final void setRemoteHost(String remoteHost) {
		// Setters only assign and never notify; call notifyChanged after changing settings. A null
		// argument throws.
		if (!remoteHost.equals(this.remoteHost))
			this.remoteHost = remoteHost;
	}

	/**
	 * Get the remote port number.
	 * 
	 * @return The remote port number
	 */
	public final int getRemotePort() {
		return remotePort;
	}

	/**
	 * Set the remote port number.
	 * 
	 * @param remotePort
	 *            The new port number
	 */
	public final void setRemotePort(int remotePort) {
		if (remotePort != this.remotePort)
			this.remotePort = remotePort;
	}

	/**
	 * Get the local host name.
	 * 
	 * @return The local host name
	 */
	public final String getLocalHost() {
		return localHost;
	}

	/**
	 * Set the local host name.
	 * 
	 * @param localHost
	 *            The new host name
	 */
	public final void setLocalHost(String localHost) {
		if (!localHost.equals(this.localHost))
			this.localHost = localHost;
	}

	/**
	 * Get the local port number.
	 * 
	 * @return The local port number
	 */
	public final int getLocalPort() {
		return localPort;
	}

	/**
	 * Set the local port number.
	 * 
	 * @param localPort
	 *            The new port number
	 */
	public final void setLocalPort(int localPort) {
		if (localPort != this.localPort)
			this.localPort = localPort;
	}

	/**
	 * Notify listeners that the settings have changed.
	 */
	public final void notifyChanged() {
		listeners.fireChange(this, false);
	}

	/** Implement ElementWriter */
	@Override
	public final void writeContent(XmlWriter xmlWriter) throws IOException {
		// The remote host and port are written only for the connecting side. The local fields are
		// always written, even when empty or 0.
		if (!local) {
			xmlWriter.writeTextElement("remotehost", remoteHost);
			xmlWriter.writeLong("remoteport", remotePort);
		}
		xmlWriter.writeTextElement("localhost", localHost);
		xmlWriter.writeLong("localport", localPort);
	}
}
