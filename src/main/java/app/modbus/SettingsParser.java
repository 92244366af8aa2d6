/*
 * Maps the top-level elements of a settings file to parsers working on one DeviceSettings. The
 * settings element goes to a resolver that is given this parser. The registers element goes to a
 * root handler over the register list, but only when that list exists. The commands element goes
 * to a view from the command list. Any other name yields null.
 */
package app.modbus;

import uk.co.norrotec.util.LogSink;
import xmlconfig.ValueParser;

/**
 * Parser for the top-level elements of a settings file
 */
final class SettingsParser extends ValueParser {

    final DeviceSettings settings;
    final LogSink context;

    SettingsParser(DeviceSettings info, LogSink context) {
        this.settings = info;
        this.context = context;
    }

    @Override
    public ValueParser childFor(String name) {
        if (name.equals("settings")) {
            return new SettingsNodeResolver(this);
        }
        if (settings.registerSettings != null
                && name.equals("registers")) {
            return new ConfigRootHandler(
                    settings.registerSettings);
        }
        if (name.equals("commands")) {
            // The command view is passed addressEnabled, which the DeviceSettings constructor sets
            // to false.
            return settings.commands.createView(settings.addressEnabled);
        }
        return null;
    }
}
