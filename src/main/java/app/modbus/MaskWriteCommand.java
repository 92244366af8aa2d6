/*
 * Holds one function 22 mask-write holding register request, an optional expected outcome and,
 * after execute, the outcome actually seen. execute reads the current session settings, builds a
 * ModbusMaster for the configured slave and records either success or the caught ModbusException.
 * getExpected and getActual hand the two outcomes out for comparison. writeContent emits the same
 * element names that ModbusCommandBuilder accepts, so a saved command can be read back. Every
 * request parameter is final; only the actual outcome changes, and it stays null until execute has
 * run.
 */
package app.modbus;

import java.io.IOException;
import modbus.BigValueFlags;
import modbus.ModbusException;
import modbus.ModbusMaster;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.XmlWriter;

public final class MaskWriteCommand implements CommandState
{
  private final String name;
  private final int slaveId;
  private final int address;
  private final Unit type;
  private final int radix;
  private final Value orMask;
  private final Value andMask;
  /**
   * Actual outcome; null until the first execute, then replaced by each later run.
   */
  private ExceptionOutcome executionResult;
  /**
   * Expected outcome fixed at construction; null when the command was built without a recorded
   * response.
   */
  private final ExceptionOutcome result;
  
  /**
   * Used when a saved command carries an expected response; the ModbusException is turned into an
   * outcome by ExceptionOutcome.of.
   */
  MaskWriteCommand (String name, int slaveId, int address, Unit type, int radix,
                    Value orMask, Value andMask, ModbusException response)
  {
    this.name = name;
    this.slaveId = slaveId;
    this.address = address;
    this.type = type;
    this.radix = radix;
    this.orMask = orMask;
    this.andMask = andMask;
    result = ExceptionOutcome.of (response);
    executionResult = null;
  }
  
  /**
   * Used when no expectation is recorded, so getExpected returns null for this command.
   */
  MaskWriteCommand (String name, int slaveId, int address, Unit type, int radix,
                    Value orMask, Value andMask)
  {
    this.name = name;
    this.slaveId = slaveId;
    this.address = address;
    this.type = type;
    this.radix = radix;
    this.orMask = orMask;
    this.andMask = andMask;
    result = null;
    executionResult = null;
  }
  
  public final int getSlaveId ()
  {
    return slaveId;
  }
  
  public final int getAddress ()
  {
    return address;
  }
  
  public final Unit getType ()
  {
    return type;
  }
  
  public final int getRadix ()
  {
    return radix;
  }
  
  public final Value getOrMask ()
  {
    return orMask;
  }
  
  public final Value getAndMask ()
  {
    return andMask;
  }
  
  @Override
  public final boolean equals (Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    
    if (obj == null)
    {
      return false;
    }
    
    if (obj.getClass () != getClass ())
    {
      return false;
    }
    
    MaskWriteCommand other = (MaskWriteCommand) obj;
    
    if (! other.name.equals (name))
    {
      return false;
    }
    if (other.slaveId != slaveId)
    {
      return false;
    }
    if (other.address != address)
    {
      return false;
    }
    // Units are compared with !=, so equal commands must hold the very same Unit instance.
    if (other.type != type)
    {
      return false;
    }
    if (other.radix != radix)
    {
      return false;
    }
    if (! other.orMask.equals (orMask))
    {
      return false;
    }
    if (! other.andMask.equals (andMask))
    {
      return false;
    }
    // Two commands without an expected result are equal here, while a command with one and a
    // command without one never are.
    if (result == null)
    {
      return other.result == null;
    }
    return result.equals (other.result);
  }

  @Override
  public final int hashCode ()
  {
    int hash;
    
    // The expected result is left out of the hash; since equals checks everything hashed here,
    // equal commands still get equal hashes.
    hash = 87;
    hash += name.hashCode ();
    hash *= 29;
    hash += slaveId;
    hash *= 29;
    hash += address;
    hash *= 29;
    hash += type.hashCode ();
    hash *= 29;
    hash += radix;
    hash *= 29;
    hash += orMask.hashCode ();
    hash *= 29;
    hash += andMask.hashCode ();
    
    return hash;
  }

  @Override
  public final String toString ()
  {
    return name;
  }
  
  @Override
  public final String getDescription ()
  {
    return "22 Mask Write Holding Register";
  }
  
  @Override
  public final String getCommandName ()
  {
    return "cmd_22";
  }
  
  @Override
  public final void execute (RetryingExecutor executor, DeviceSettings command)
  {
    try
    {
      // Settings are read afresh on every run, so changes made between runs apply to the next
      // execution; the casts require the properties to hold Integer and Boolean values.
      BigValueFlags flags = command.getBigValues ().getOptions ();
      SessionSettings settings = command.getGeneralSettings ();
      int maxPdu = (Integer) settings.getMaxPduProperty ().get ();
      boolean enforceCountLimits = (Boolean) settings.getEnforceCountLimitsProperty ().get ();
      boolean strictChecking = (Boolean) settings.getStrictCheckingProperty ().get ();
      boolean longMessages = (Boolean) settings.getAllowLongMessagesProperty ().get ();
      
      ModbusMaster master = new ModbusMaster (
          new ConstantIntRegister (type.getSize (), flags),
          executor,
          slaveId, maxPdu, enforceCountLimits,
          strictChecking, longMessages);
      // The AND mask is passed before the OR mask, the reverse of the order the constructor takes
      // them in.
      master.maskWriteRegister (address, andMask.asLong (), orMask.asLong ());
      executionResult = ExceptionOutcome.NO_EXCEPTION;
    } 
    catch (ModbusException e)
    {
      // Only a ModbusException becomes an outcome; any other exception propagates and leaves
      // executionResult as the previous run set it.
      executionResult = ExceptionOutcome.of (e);
    }
  }
  
  @Override
  public final void writeContent (XmlWriter xmlWriter) throws IOException
  {
    xmlWriter.writeTextElement ("name", name);
    xmlWriter.writeLong ("slaveid", slaveId);
    xmlWriter.writeLong ("address", address);
    xmlWriter.writeTextElement ("type", type.toString ());
    xmlWriter.writeTextElement ("radix", RadixOption.formatRadix (radix));
    xmlWriter.writeBitValue ("ormask", orMask, radix);
    xmlWriter.writeBitValue ("andmask", andMask, radix);
    // The result element is written only when an expectation exists, so a command built without
    // one saves without it.
    if (result != null)
    {
      xmlWriter.writeElement ("result", result);
    }
  }

  @Override
  public final ValueHolder getExpected ()
  { return result; }

  @Override
  public final ValueHolder getActual ()
  { return executionResult; }
}
