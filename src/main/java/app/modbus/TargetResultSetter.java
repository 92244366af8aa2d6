/*
 * Casts a parsed value to an ObjectTable and stores it in the objects field of the target parser's
 * owner.
 */
package app.modbus;

import modbus.ObjectTable;
import xmlconfig.ValueSink;

final class TargetResultSetter implements ValueSink {

    private ObjectsParser target;

    TargetResultSetter(final ObjectsParser target) {
        this.target = target;
    }

    @Override
    public final void accept(final Object object) {
        final ObjectTable table = (ObjectTable) object;
        target.owner.objects = table;
    }

}
