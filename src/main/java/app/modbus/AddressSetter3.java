package app.modbus;

import xmlconfig.ValueSink;

/** Integer value field setter.
 */
final class AddressSetter3 implements ValueSink {

    private RegisterWriteBuilder target;

    /** Create field setter for integer value.
     *
     * @param target object to be updated.
     */
    AddressSetter3 (RegisterWriteBuilder target) {

        this.target = target;

    }

    /** Set integer field.
     *
     * @param value new value.
     */
    @Override
    public final void accept (Object value) {

        // Unboxing throws NullPointerException if value is null; the parser limits it to 0..65535.
        Integer vi = (Integer) value;

        target.address = vi;

    }

}
