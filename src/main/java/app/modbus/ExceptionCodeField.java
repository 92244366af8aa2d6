package app.modbus;

import app.ui.ChoiceField;
import modbus.ModbusException;

/**
 * Control providing entry of an exception status.
 */
public final class ExceptionCodeField extends ChoiceField
{
    /**
     * Labels pair by index with exceptionCodes, so both arrays must keep the same order and
     * length.
     */
    private static String[] exceptionMessages =
    {
	"OK",
	"Timed out",
	"Invalid response",
	"Error response 1: Illegal function",
	"Error response 2: Illegal data address",
	"Error response 3: Illegal data value",
	"Error response 4: Server failure",
	"Error response 5: Acknowledge",
	"Error response 6: Server busy",
	"Error response 8: Memory parity error",
	"Error response 10: No path available to target",
	"Error response 11: Target device failed to respond"
    };

    /**
     * Shared instances that setException uses as the targets for mapped non-custom codes.
     */
    private static ModbusException timedOutCode =
        new ModbusException(11, null, "Timed out", false);
    private static ModbusException invalidResponseCode =
        new ModbusException(3, null, "Invalid response", false);

    private static ModbusException[] exceptionCodes =
    {
	ModbusException.NO_ERROR,
	timedOutCode,
	invalidResponseCode,
	new ModbusException(1, null, null, true),
	new ModbusException(2, null, null, true),
	new ModbusException(3, null, null, true),
	new ModbusException(4, null, null, true),
	new ModbusException(5, null, null, true),
	new ModbusException(6, null, null, true),
	new ModbusException(8, null, null, true),
	new ModbusException(10, null, null, true),
	new ModbusException(11, null, null, true)
    };

    /**
     * Constructor
     */
    public ExceptionCodeField(final String name)
    {
	super(name, exceptionCodes, exceptionMessages);
    }

    @Override
    public final ModbusException getValue()
    {
	// The OK entry, code 0, is returned as null, meaning no exception.
	ModbusException value = (ModbusException)super.getValue();
	return (value.getExceptionCode() == 0) ? null : value;
    }

    /**
     * Shows an exception value. The given value is mapped to the best match from the
     * choices supported by this control, then displayed.
     *
     * @param value The exception value to be displayed.
     */
    public final void setException(final ModbusException value)
    {
        // Exceptions from a response are shown as given. Others map 0 to OK, 11 to Timed out and
        // every other code to Invalid response.
        ModbusException e;
	if (value == null)
        {
            e = ModbusException.NO_ERROR;
        }
        else if (value.isFromResponse())
        {
	    e = value;
	}
	else
        {
	    int code = value.getExceptionCode();
	    if (code == 0)
            {
                e = ModbusException.NO_ERROR;
            }
            else if (code == 11)
            {
                e = timedOutCode;
            }
            else
            {
		e = invalidResponseCode;
	    }
	}
	// A value with no matching choice is dropped here, not passed on to the caller.
	try
	{
	    super.setValue(e);
	}
	catch (IllegalArgumentException ex)
	{
	    /* Values that are not among the choices are ignored */
	}
    }

    @Override
    public final void setValue(final Object val)
    {
	// A value that is not a ModbusException throws ClassCastException.
	setException((ModbusException)val);
    }
}
