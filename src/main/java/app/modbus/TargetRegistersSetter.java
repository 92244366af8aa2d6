/*
 * Casts a parsed value to a Value array and stores it in the bytes field of the target parser's
 * owner.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class TargetRegistersSetter implements ValueSink {

    private ObjectsParser target;

    TargetRegistersSetter(final ObjectsParser target) {
        this.target = target;
    }

    @Override
    public final void accept(final Object object) {
        final Value[] registers = (Value[]) object;
        target.owner.bytes = registers;
    }

}
