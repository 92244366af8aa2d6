package app.modbus;

import xmlconfig.ValueSink;

final class TimeoutSetter2 implements ValueSink {

    private ObjectsTypeNode node;

    TimeoutSetter2(ObjectsTypeNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object v) {
        // A non-Integer argument throws ClassCastException.
        Integer i = (Integer) v;
        node.owner.version = i;
    }
}
