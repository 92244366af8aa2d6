/*
 * Takes a parsed value, cast to Boolean, and sets it on the allowLongMessages setting reached
 * through the target's owner.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class BooleanSetter3 implements ValueSink
    {
    private OptionTree target;

    BooleanSetter3 (OptionTree target)
        {
        this.target = target;
        }

    @Override
    public final void accept (Object value)
        {
        Boolean booleanValue;
        
        booleanValue = (Boolean)value;
        target.owner.allowLongMessages.set (booleanValue);
        }
    }
