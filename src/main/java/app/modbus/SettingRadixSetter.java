/*
 * Parses a radix name into the builder and rejects names that RadixOption does not recognize.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class SettingRadixSetter implements ValueSink {

    private CompareValuesBuilder target;

    SettingRadixSetter(final CompareValuesBuilder target) {
        this.target = target;
    }

    @Override
    public final void accept(final Object object) throws CsvSyntaxException {
        final String name = (String) object;
        // The result is stored before it is checked, so an unrecognized name leaves the negative
        // value in target.radix when the exception is thrown.
        target.radix = RadixOption.parseRadix(name);
        if (target.radix < 0) {
            throw new CsvSyntaxException("Unrecognized radix: " + name);
        }
    }

}
