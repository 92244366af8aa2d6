/*
 * Holds the sections of a device's settings and writes them out as XML. The constructor fixes
 * addressEnabled to false. As a result it always creates the register settings, the register list
 * and the column store, while the master interface and device ID stay null. writeContent writes
 * general, bigvalues, address, slaveinterface, masterinterface, columns and deviceid inside a
 * settings element, skipping any section that is null. It then writes registers and commands after
 * that element closes.
 */
package app.modbus;

import java.io.IOException;

import xmlconfig.ElementWriter;
import xmlconfig.XmlWriter;
import uk.co.norrotec.util.LogSink;

public final class DeviceSettings implements ElementWriter {

    final OptionsHolder registers;
    final RegisterSettings addressSettings;
    final RegisterList registerSettings;
    final CommandList commands;
    final SessionSettings generalSettings;
    final ValueStore columns;
    final ProtocolSettings slaveInterface;
    final ProtocolSettings masterInterface;
    final ObjectListData deviceId;
    /**
     * Fixed to false by the constructor. SettingsParser also passes it to the command list when it
     * builds the commands view.
     */
    final boolean addressEnabled;

    public DeviceSettings(AppInfo info, LogSink logger) {
        addressEnabled = false;
        if (addressEnabled) {
            registerSettings = null;
            addressSettings = null;
        } else {
            // The register list is given the same RegisterSettings object that is stored in
            // addressSettings.
            addressSettings = new RegisterSettings();
            registerSettings = new RegisterList(addressSettings);
        }
        commands = new CommandList();
        generalSettings = new SessionSettings(info);
        registers = new OptionsHolder();
        slaveInterface = new ProtocolSettings(info, logger, false);
        masterInterface = null;
        deviceId = null;
        if (addressEnabled) {
            columns = null;
        } else {
            columns = new ValueStore();
        }
    }

    /**
     * Returns the RegisterList held in registerSettings, not the RegisterSettings object.
     */
    public RegisterList getRegisters() {
        return registerSettings;
    }

    public CommandList getCommands() {
        return commands;
    }

    public SessionSettings getGeneralSettings() {
        return generalSettings;
    }

    /**
     * Returns the OptionsHolder kept in the registers field, which writeContent writes under the
     * bigvalues name.
     */
    public OptionsHolder getBigValues() {
        return registers;
    }

    public RegisterSettings getAddressSettings() {
        return addressSettings;
    }

    public ProtocolSettings getSlaveInterface() {
        return slaveInterface;
    }

    public ProtocolSettings getMasterInterface() {
        return masterInterface;
    }

    public ObjectListData getDeviceId() {
        return deviceId;
    }

    public ValueStore getColumns() {
        return columns;
    }

    @Override
    public void writeContent(XmlWriter out) throws IOException {
        out.startElement("settings");
        out.writeElement("general", generalSettings);
        out.writeElement("bigvalues", registers);
        if (addressSettings != null) {
            out.writeElement("address", addressSettings);
        }
        out.writeElement("slaveinterface", slaveInterface);
        if (masterInterface != null) {
            out.writeElement("masterinterface", masterInterface);
        }
        if (columns != null) {
            out.writeElement("columns", columns);
        }
        if (deviceId != null) {
            out.writeElement("deviceid", deviceId);
        }
        out.endElement("settings");
        // Registers and commands come after the closed settings element, so they are written as
        // its siblings, not its children.
        if (registerSettings != null) {
            out.writeElement("registers", registerSettings);
        }
        out.writeElement("commands", commands);
    }
}
