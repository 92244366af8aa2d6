package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

/** Command name setter in XML parse context.
 */
final class NameSetter2 implements ValueSink {

    private RegisterElementHandler target;

    /** Create name setter in XML parse context.
     *
     * @param target value block.
     */
    NameSetter2 (RegisterElementHandler target) {
        this.target = target;
    }

    /** Set command name.
     *
     * @param value new name.
     *
     * @throws CsvSyntaxException if value is missing.
     */
    @Override
    public final void accept (Object value)
    throws CsvSyntaxException {
        // The cast fails with ClassCastException if the parser hands over anything but a String.
        String name = (String) value;

        // An empty name is rejected here so the command builder never sees a blank name.
        if (name.equals ("")) {
            throw new CsvSyntaxException ("Name missing");
        }

        target.name = name;
    }
}
