/*
 * Value sink that casts each incoming value to Boolean and stores it in the value field of the
 * write request node it was given.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class BooleanValueListener implements ValueSink
    {
    private WriteRequestNode node;

    BooleanValueListener (WriteRequestNode node)
        {
        this.node = node;
        }

    @Override
    public final void accept (Object data)
        {
        Boolean bit = (Boolean) data;
        node.value = bit;
        }
    }
