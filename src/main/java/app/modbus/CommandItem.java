package app.modbus;

import java.io.IOException;

import modbus.ModbusException;
import modbus.ModbusMaster;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.XmlWriter;

/**
 * High-level read command. Equality and hashCode use name, address and count only, so running the
 * command, which sets result, never changes either.
 */
public final class CommandItem implements CommandState
{
    /**
     * The name
     */
    private final String name;

    /**
     * The start address
     */
    private final int address;

    /**
     * The data count
     */
    private final int count;

    /**
     * The result, if known
     */
    private ExceptionOutcome result;
    
    /**
     * Construct a high-level read command.
     * 
     * @param	name			The name
     * @param	address			The start address
     * @param	count			The data count
     */
    CommandItem(String name, int address, int count)
    {
        this.name = name;
        this.address = address;
        this.count = count;
        result = null;
    }

    /**
     * Get the start address.
     * 
     * @return	The start address
     */
    public final int getAddress()
    {
        return address;
    }

    /**
     * Get the data count.
     *
     * @return	The data count
     */
    public final int getCount()
    {
        return count;
    }

    /**
     * Compare with another object.
     *
     * @param	o	The other object
     * @return	True if equal, false if not
     */
    public final boolean equals(Object o)
    {
    	boolean result;
    	
        // Requires an identical class, so subclasses never compare equal.
        if (this == o)
            result = true;
        else if (o == null)
            result = false;
        else if (o.getClass() != getClass())
            result = false;
        else
        {
            CommandItem h = (CommandItem)o;
            if (!h.name.equals(name) ||
                    h.address != address ||
                        h.count != count)
            	result = false;
            else
            	result = true;
        }
        return result;
    }

    /**
     * Get hash code for this command.
     *
     * @return	Hash code
     */
    public final int hashCode()
    {
        int result;
        
        // For example, with address 10 and count 2 the hash is 841 * (87 + name hash) + 292.
        // Overflow wraps silently.
        result = 87 + name.hashCode();
        result = 29 * result + address;
        result = 29 * result + count;
        return(result);
    }
    
    /**
     * Get the command name.
     * 
     * @return The command name
     */
    public final String toString()
    {
        return(name);
    }

    /**
     * Get a short text label identifying the type of command.
     *
     * @return The command label
     */
    public final String getDescription()
    {
        return("High-level Read");
    }

    /**
     * Get the command key.
     * 
     * @return The command key
     */
    public final String getCommandName()
    {
        return("cmd_read");
    }

    /**
     * Execute this command.
     *
     * @param	executor	The executor
     * @param	settings	The device settings
     * @throws	CsvSyntaxException	If command can't be executed
     */
    public void execute(RetryingExecutor executor, DeviceSettings settings)
    					throws CsvSyntaxException
    {
        try
        {
            int slaveId;
            
            // The slave id and limits are read on each call, so changed settings apply to the next
            // run.
            slaveId = (Integer)settings.getGeneralSettings().getSlaveIdProperty().get();
            RegisterList data = settings.getRegisters();
            SessionSettings g = settings.getGeneralSettings();
            final int maxPdu = (Integer)g.getMaxPduProperty().get();
            final boolean enforceLimits = (Boolean)g.getEnforceCountLimitsProperty().get();
            final boolean strict = (Boolean)g.getStrictCheckingProperty().get();
            final boolean allowLong = (Boolean)g.getAllowLongMessagesProperty().get();
            ModbusMaster master = new ModbusMaster(
                        data, executor, slaveId,
                        maxPdu, enforceLimits, strict, allowLong);
            // Success records NO_EXCEPTION. A ModbusException is stored as the outcome rather than
            // thrown.
            master.read(address, count);
            this.result = ExceptionOutcome.NO_EXCEPTION;
        }
        catch (final ModbusException e)
        {
            this.result = ExceptionOutcome.of(e);
        }
    }

    /**
     * Write this XML node.
     *
     * @param	writer	XML writer
     */
    public void writeContent(XmlWriter writer)
    		throws IOException
    {
        // Only name, address and count are written; the last result is not saved.
        writer.writeTextElement("name", name);
        writer.writeLong("address", address);
        writer.writeLong("count", count);
    }

    @Override
	public ValueHolder getExpected()
	{
    	// There is no expected value, so the result column always shows Pass for this command.
    	return null;
	}

	@Override
	public ValueHolder getActual()
	{
		return result;
	}
}
