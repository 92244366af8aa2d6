/*
 * Receives a parsed value, casts it to ObjectTable and stores it as the table of the node's owner.
 */
package app.modbus;

import modbus.ObjectTable;
import xmlconfig.ValueSink;

final class ResultTypeSetter implements ValueSink {

    private ObjectsTypeNode node;

    ResultTypeSetter(ObjectsTypeNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object v) {
        ObjectTable t = (ObjectTable) v;
        node.owner.table = t;
    }
}
