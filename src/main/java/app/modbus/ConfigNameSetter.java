/*
 * Stores a parsed name string into the target element and refuses an empty string.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class ConfigNameSetter implements ValueSink {

    private ReadCommandElement target;

    ConfigNameSetter(final ReadCommandElement target) {
        this.target = target;
    }

    @Override
    public final void accept(final Object object) throws CsvSyntaxException {
        final String value = (String) object;
        // An empty name throws CsvSyntaxException before anything is assigned, so the target keeps
        // its previous name.
        if (value.equals("")) {
            throw new CsvSyntaxException("Name missing");
        }
        target.name = value;
    }

}
