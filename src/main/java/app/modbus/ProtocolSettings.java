/*
 * Holds the protocol and interface settings: connection settings for the TCP and UDP sockets,
 * serial settings, the selected interface and packet names, the end-of-message timeout and the
 * always-respond flag. Each settings object backs its own transport, built once in the
 * constructor, and getInterface maps a tag to one of those transports. writeContent serialises
 * this state as XML, and createNode returns the parser that reads it back. The setters only store
 * values; listeners hear of changes only when fireChanged is called.
 */
package app.modbus;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import java.io.IOException;
import uk.co.norrotec.util.LogSink;
import xmlconfig.ElementWriter;
import xmlconfig.ValueParser;
import xmlconfig.XmlWriter;

public final class ProtocolSettings implements ElementWriter
{
	static final String[] INTERFACE_TAGS = { "tcp", "rtu", "ascii" };
	
	private final ConnectionFactory tcpInterface;
	private final TcpSocketFactory udpInterface;
	
	/**
	 * Null when the serial transport could not be created because a class it needs was not found.
	 */
	SerialTransport serialInterface;

	final ConnectionSettings socketSettings;
	final ConnectionSettings udpSocketSettings;
	final SerialSettings serialSettings;
	
	String interfaceName;
	String packetName;
	int eomTimeout;	
	boolean alwaysRespond;
	
	private final ChangeSupport listeners;

	public ProtocolSettings(AppInfo appInfo, LogSink log,
		boolean isServer)
	{
		CommandTransport[] interfaces;
		
		this.socketSettings = new ConnectionSettings(isServer);
		this.tcpInterface = new ConnectionFactory(this.socketSettings);
		
		this.udpSocketSettings = new ConnectionSettings(isServer);
		this.udpInterface = new TcpSocketFactory(this.udpSocketSettings);
		
		this.serialSettings = new SerialSettings();
		
		// A missing class leaves serial support off instead of failing construction, so callers of
		// getSerialInterface and getInterface("serial") must allow for null.
		try
		{
			this.serialInterface = new SerialTransport(appInfo, log,
				this.serialSettings);
		}
		catch (ClassNotFoundException e)
		{
			this.serialInterface = null;
		}
		
		interfaces = 
		new CommandTransport[]
		{
			this.tcpInterface, this.udpInterface, this.serialInterface
		};

		// Defaults are the TCP interface with TCP packet framing, a 100 ms end-of-message timeout,
		// and always respond.
		this.interfaceName = "tcp";
		this.packetName = "tcp";
		this.eomTimeout = 100;
		this.alwaysRespond = true;
		
		this.listeners = new ChangeSupport();
	}
	
	public final ConnectionSettings getSocketSettings()
	{
		return this.socketSettings;
	}
	
	public final ConnectionSettings getUdpSocketSettings()
	{
		return this.udpSocketSettings;
	}
	
	public final SerialSettings getSerialSettings()
	{
		return this.serialSettings;
	}
	
	public final String getInterfaceName()
	{
		return this.interfaceName;
	}
	
	public final void setInterfaceName(String name)
	{
		// Stores any name without checking it; an unknown name only fails later, when
		// getCurrentInterface passes it to getInterface.
		if (!name.equals(this.interfaceName))
			this.interfaceName = name;
	}
	
	/**
	 * Accepts only "tcp", "udp" and "serial"; any other tag throws IllegalStateException. For
	 * example, getInterface("rtu") throws even though "rtu" appears in INTERFACE_TAGS.
	 */
	public final CommandTransport getInterface(String name)
	{
		CommandTransport anInterface;
		
		if (name.equals("tcp"))
			anInterface = this.tcpInterface;
		else if (name.equals("udp"))
			anInterface = this.udpInterface;
		else if (name.equals("serial"))
			anInterface = this.serialInterface;
		else
			throw new IllegalStateException("Invalid interface tag: " + name);
		
		return anInterface;
	}
	
	public final CommandTransport getCurrentInterface()
	{
		// Throws IllegalStateException if interfaceName was set to a tag that getInterface does
		// not know.
		return getInterface(this.interfaceName);
	}
	
	public final SerialTransport getSerialInterface()
	{
		return this.serialInterface;
	}
	
	public final String getPacketName()
	{
		return this.packetName;
	}
	
	public final void setPacketName(String name)
	{
		if (!name.equals(this.packetName))
			this.packetName = name;
	}
	
	public final int getEomTimeout()
	{
		return this.eomTimeout;
	}
	
	public final void setEomTimeout(int timeInMs)
	{
		if (timeInMs != this.eomTimeout)
			this.eomTimeout = timeInMs;
	}
	
	public final boolean isAlwaysRespond()
	{
		return this.alwaysRespond;
	}
	
	public final void setAlwaysRespond(boolean isEnabled)
	{
		if (isEnabled != this.alwaysRespond)
			this.alwaysRespond = isEnabled;
	}
	
	@Override
	public final void writeContent(XmlWriter writer) throws IOException
	{
		// the "tcp" interface is written out as "socket"
		writer.writeTextElement("interface",
			this.interfaceName.equals("tcp") ? "socket" :
			this.interfaceName.equals("udp") ? "udp" :
			this.interfaceName);
		writer.writeTextElement("packet", this.packetName);
		writer.writeLong("eomTimeout", this.eomTimeout);
		writer.writeBoolean("alwaysRespond", this.alwaysRespond);

		// The three settings objects are nested under <interfaces> as socket, udpsocket and
		// serial, in that order.
		writer.startElement("interfaces");
		writer.writeElement("socket", this.socketSettings);
		writer.writeElement("udpsocket", this.udpSocketSettings);
		writer.writeElement("serial", this.serialSettings);
		writer.endElement("interfaces");
	}
	
	public final ValueParser createNode(LogSink log)
	{
		return new ConnectionSettingsParser(this, log);
	}

	public final void addListener(ChangeListener listener)
	{
		this.listeners.addChangeListener(listener);
	}

	/**
	 * None of the setters above call this, so code that changes values must fire afterwards for
	 * listeners to hear of it.
	 */
	public final void fireChanged()
	{
		this.listeners.fireChange(this, false);
	}
}

// end ProtocolSettings
