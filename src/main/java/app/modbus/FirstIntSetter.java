package app.modbus;

import xmlconfig.ValueSink;

/** Integer value field setter.
 */
final class FirstIntSetter implements ValueSink {

    private RegisterElementHandler target;

    /** Create field setter for integer value.
     *
     * @param target object to be updated.
     */
    FirstIntSetter (RegisterElementHandler target) {

        this.target = target;

    }

    /** Set integer field.
     *
     * @param value new value.
     */
    @Override
    public final void accept (Object value) {

        // Unboxing throws NullPointerException if value is null; range checking is left to the
        // parser.
        Integer vi = (Integer) value;

        target.address = vi;

    }

}
