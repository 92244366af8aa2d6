/*
 * A register block whose values all share one Unit type and sit at evenly spaced addresses. The
 * constructor derives each address from the start address, stepping by the address count for the
 * type's size. Reads and writes map an address to its index by linear search and work directly on
 * the array passed in, so the caller sees every change.
 */
package app.modbus;

import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import modbus.BigValueFlags;
import modbus.ExceptionCodes;
import modbus.ModbusException;
import modbus.RegisterBlock;

// RegisterBlock2: a register block holding values of one type at
// consecutive addresses.

public final class RegisterBlock2
    extends RegisterBlock
    {
    /**
     * The array given to the constructor; the set methods replace its entries in place.
     */
    private final Value[]    values;
    /**
     * Start address of each value, with the same length as values.
     */
    private final int[]      addresses;
    private final Unit type;

    public RegisterBlock2
        (BigValueFlags          flags,
         Unit                type,
         int                   address,
         Value[]          values)
        {
        super (flags);

        this.type      = type;
        this.values    = values;

        int count = values.length;
        addresses = new int [count];

        // Example: starting at 100 with an address count of 2 gives the addresses 100, 102, 104
        // and so on.
        int registerSize = flags.addressCount (type.getSize());

        for (int i = 0; i < count; i++)
            {
            addresses [i] = address;
            address += registerSize;
            }
        }

    /**
     * Every value has the same size, so the index argument plays no part in the result.
     */
    @Override
    public final int getRegisterSize (int i)
        { return (type.getSize()); }

    /**
     * Returns the internal array itself.
     */
    @Override
    public final int[] getAddresses()
        { return (addresses); }

    @Override
    public final int[] getValueSizes()
        { int[] valueSizes;
          int size;
          valueSizes = new int [addresses.length];
          size = type.getSize();

          for (int i = 0; i < valueSizes.length; i++)
              {
              valueSizes[i] = size;
            }

          return (valueSizes);
        }

    /**
     * Matches only the exact start address of a value. Any other address, including one inside a
     * multi-address value, throws an illegal-address ModbusException with help ID R101.
     */
    private int indexOf (int address)
        throws ModbusException
        { int    i;

          for (i = 0; i < addresses.length; i++)
              if (addresses [i] == address)
                  return (i);

          ExceptionCodes.throwIllegalAddress ("R101",
              "No register at address "  + address);

          // throwIllegalAddress is expected to throw; this line satisfies the compiler's need for
          // a return or a throw.
          throw new AssertionError ("Unreachable");
        }

    /**
     * The answer depends only on the block's type; the size argument does not change it.
     */
    @Override
    public final boolean isFloatRegister (int registerSize)
        { return (type.isFloat()); }

    @Override
    public final void setLongValue (int address, long number)
        throws ModbusException
        { int    i;

          i = indexOf (address);
          // The type converts the number into its own Value form.
          values [i] = type.fromLong (number);
        }

    @Override
    public final void setDoubleValue (int address, double f)
        throws ModbusException
        { int    i;

          i = indexOf (address);
          values [i] = type.fromDouble (f);
        }

    @Override
    public final long getLongValue (int address)
        throws ModbusException
        { int    i;
          Value val;

          i = indexOf (address);
          val = values [i];
          return (val.asLong());
        }

    @Override
    public final double getDoubleValue (int address)
        throws ModbusException
        { int    i;
          Value val;

          i = indexOf (address);
          val = values [i];
          return (val.asDouble());
        }
    }
