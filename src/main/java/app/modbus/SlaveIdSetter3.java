package app.modbus;

import xmlconfig.ValueSink;

/** Integer value field setter.
 */
final class SlaveIdSetter3 implements ValueSink {

    private RegisterWriteBuilder target;

    /** Create field setter for integer value.
     *
     * @param target object to be updated.
     */
    SlaveIdSetter3 (RegisterWriteBuilder target) {

        this.target = target;

    }

    /** Set integer field.
     *
     * @param value new value.
     */
    @Override
    public final void accept (Object value) {

        // Unboxing throws NullPointerException if value is null; the parser limits it to 0..255.
        Integer vi = (Integer) value;

        target.slaveId = vi;

    }

}
