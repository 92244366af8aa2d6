/*
 * Parses an element whose only recognised child is "exception"; that child's parser reports back
 * through a ValueCallback2 bound to this handler.
 */
package app.modbus;

import xmlconfig.ValueParser;

final class ExceptionElementHandler extends ValueParser
    {
    final ModbusCommandBuilder owner;

    ExceptionElementHandler (ModbusCommandBuilder owner)
        {
        this.owner = owner;
        }

    /**
     * Get ValueParser for a sub-element.
     */

    @Override
    public final ValueParser childFor (String name)
        {
        if (name.equals ("exception"))
            {
            return (ExceptionOutcome.createParser (new ValueCallback2 (this)));
            }
        // Any other child name gets null.
        return (null);
        }
    }
