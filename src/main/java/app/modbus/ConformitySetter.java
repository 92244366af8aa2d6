package app.modbus;

import xmlconfig.ValueSink;

/**
 * Bound to an objects-type node, but it writes to the node's owner, not to the node.
 */
final class ConformitySetter implements ValueSink {

    private ObjectsTypeNode node;

    ConformitySetter(ObjectsTypeNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object v) {
        // A non-Integer argument throws ClassCastException. The conformity level is kept in
        // the request's conformityLevel field.
        Integer i = (Integer) v;
        node.owner.conformityLevel = i;
    }
}
