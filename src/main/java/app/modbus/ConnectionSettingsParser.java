/*
 * Parses the connection settings element into ProtocolSettings. childFor gives each known child
 * name a parser whose handler writes back into this object or into the settings, and unknown names
 * get null. The interface choice is held in interfaceName, which starts from the current settings
 * and is copied across only in parseValue. finish then notifies the settings' listeners.
 */
package app.modbus;

import uk.co.norrotec.util.LogSink;
import xmlconfig.BooleanValueParser;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;

final class ConnectionSettingsParser extends ValueParser {
    String interfaceName;
    final LogSink log;
    final ProtocolSettings settings;

    ConnectionSettingsParser(ProtocolSettings protocolSettings, LogSink logSink) {
        this.settings = protocolSettings;
        this.interfaceName = this.settings.interfaceName;
        this.log = logSink;
    }

    @Override
    public final ValueParser childFor(String str) {
        if (str.equals("interfaces")) {
            return new ConnectionTypeChildren(this);
        }
        if (str.equals("interface")) {
            return new EnumValueParser(new String[]{"socket", "udpsocket", "serial", "tcp", "udp"}, new ConnectionTypeListener(this));
        }
        if (str.equals("packet")) {
            return new EnumValueParser(ProtocolSettings.INTERFACE_TAGS, new SetNameHandler(this));
        }
        if (str.equals("eomTimeout")) {
            return new IntegerValueParser(1, 10000, new SetEomTimeoutHandler(this));
        }
        if (str.equals("alwaysRespond")) {
            return new BooleanValueParser(new SetFlagHandler(this));
        }
        return null;
    }

    @Override
    public final void parseValue(String str) {
        // Nothing changes when the name is the same. A switch to serial is refused with warning
        // I101 when no serial interface exists, and the old name stays in place.
        if (!this.interfaceName.equals(this.settings.interfaceName)) {
            if (this.interfaceName.equals("serial") && this.settings.serialInterface == null) {
                this.log.warn("I101", "Serial comms not available");
            } else {
                this.settings.interfaceName = this.interfaceName;
            }
        }
    }

    @Override
    public final void finish() {
        this.settings.fireChanged();
    }
}
