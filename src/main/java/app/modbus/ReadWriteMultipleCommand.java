/*
 * Holds one function 23 request that writes a block of holding registers and reads another, with
 * an optional expected read result and exception. execute allocates a fresh read buffer, builds a
 * ModbusMaster over a RegisterMapper that joins that buffer with the write values, and stores the
 * buffer together with any caught ModbusException as the actual result. Expected and actual
 * results are both ArrayKey objects, returned by getExpected and getActual for comparison.
 * writeContent saves the parameters and write data, and adds a result element only when an
 * expectation exists.
 */
package app.modbus;

import java.io.IOException;
import java.util.Arrays;
import modbus.BigValueFlags;
import modbus.ModbusException;
import modbus.ModbusMaster;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.XmlWriter;

/**
 * Read/Write Multiple Holding Registers command
 *
 */
public final class ReadWriteMultipleCommand implements CommandState
{
  private final String name;
  private final int slaveId;
  private final int readAddress;
  private final int readCount;
  private final int writeAddress;
  private final Value[] writeValues;
  private final Unit type;
  private final int radix;
  /**
   * Actual result; null until execute runs, then replaced on each run.
   */
  private ArrayKey executionResult;
  /**
   * Expected read data and exception, or null when the command was built without a recorded
   * response.
   */
  private final ArrayKey readResult;
  

  /**
   * readData holds the expected register contents and response the expected exception, which may
   * be null when success is expected.
   */
  ReadWriteMultipleCommand (String name, int slaveId, int readAddress,
                            int readCount, int writeAddress,
                            Value[] writeValues, Unit type, int radix,
                            ModbusException response, Value[] readData)
  {
    this.name = name;
    this.slaveId = slaveId;
    this.readAddress = readAddress;
    this.readCount = readCount;
    this.writeAddress = writeAddress;
    // Cloning the array means later changes to the caller's array do not alter this command; the
    // Value elements themselves are shared.
    this.writeValues = writeValues.clone ();
    this.type = type;
    this.radix = radix;
    readResult = new ArrayKey (this, readData, response);
    executionResult = null;
  }
  
  ReadWriteMultipleCommand (String name, int slaveId, int readAddress,
                            int readCount, int writeAddress,
                            Value[] writeValues, Unit type, int radix)
  {
    this.name = name;
    this.slaveId = slaveId;
    this.readAddress = readAddress;
    this.readCount = readCount;
    this.writeAddress = writeAddress;
    this.writeValues = writeValues.clone ();
    this.type = type;
    this.radix = radix;
    readResult = null;
    executionResult = null;
  }
  
  public final int getSlaveId ()
  {
    return slaveId;
  }
  
  public final int getReadAddress ()
  {
    return readAddress;
  }
  
  public final int getReadCount ()
  {
    return readCount;
  }
  
  public final int getWriteAddress ()
  {
    return writeAddress;
  }
  
  public final Value[] getWriteValues ()
  {
    return writeValues;
  }
  
  public final Unit getType ()
  {
    return type;
  }
  
  public final int getRadix ()
  {
    return radix;
  }
  
  public final ArrayKey getExecutionResult ()
  {
    return executionResult;
  }
  
  public final ArrayKey getReadResult ()
  {
    return readResult;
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
    
    ReadWriteMultipleCommand other = (ReadWriteMultipleCommand) obj;
    
    if (! other.name.equals (name))
    {
      return false;
    }
    if (other.slaveId != slaveId)
    {
      return false;
    }
    if (other.readAddress != readAddress)
    {
      return false;
    }
    if (other.readCount != readCount)
    {
      return false;
    }
    if (other.writeAddress != writeAddress)
    {
      return false;
    }
    if (other.type != type)
    {
      return false;
    }
    if (other.radix != radix)
    {
      return false;
    }
    // Arrays.equals compares element by element, so commands holding distinct but equal arrays
    // still match.
    if (! Arrays.equals (other.writeValues, writeValues))
    {
      return false;
    }
    // The expected results are compared only when this command has one; null on one side and not
    // the other makes the commands unequal.
    if (readResult == null)
    {
      return other.readResult == null;
    }
    

    return readResult.equals (other.readResult);
  }

  @Override
  public final int hashCode ()
  {
    int hash;
    
    hash = 87;
    hash += name.hashCode ();
    hash *= 29;
    hash += slaveId;
    hash *= 29;
    hash += readAddress;
    hash *= 29;
    hash += readCount;
    hash *= 29;
    hash += writeAddress;
    hash *= 29;
    hash += type.hashCode ();
    hash *= 29;
    hash += radix;
    hash *= 29;
    // Arrays.hashCode agrees with the element-wise equals above; the expected result is left out,
    // which keeps equal commands hashing alike.
    hash += Arrays.hashCode (writeValues);
    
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
    return "23 Read/Write Multiple Holding Registers";
  }
  
  @Override
  public final String getCommandName ()
  {
    return "cmd_23";
  }
  
  @Override
  public final void execute (RetryingExecutor executor,
                             DeviceSettings command) throws CsvSyntaxException
  {
    // A new buffer of readCount entries per run keeps data of an earlier run out of this result;
    // it is made before the try so the failure branch can report it too.
    Value[] readData = type.createArray (readCount);
    
    try
    {
      BigValueFlags flags = command.getBigValues ().getOptions ();
      SessionSettings settings = command.getGeneralSettings ();
      int maxPdu = (Integer) settings.getMaxPduProperty ().get ();
      boolean enforceCountLimits = (Boolean) settings.getEnforceCountLimitsProperty ().get ();
      boolean strictChecking = (Boolean) settings.getStrictCheckingProperty ().get ();
      boolean longMessages = (Boolean) settings.getAllowLongMessagesProperty ().get ();
      
      ModbusMaster master = new ModbusMaster (
          new RegisterMapper (readAddress, readData,
                              writeAddress, writeValues,
                              type, flags),
          executor,
          slaveId, maxPdu, enforceCountLimits,
          strictChecking, longMessages);
      // The write count comes from writeValues.length, so the announced write block always matches
      // the data handed to RegisterMapper.
      master.readWriteMultipleRegisters (readAddress, readCount, writeAddress, writeValues.length);
      executionResult = new ArrayKey (this, readData, null);
    } 
    catch (ModbusException e)
    {
      // On failure the buffer is still kept with the exception, holding whatever it contained when
      // the error occurred.
      executionResult = new ArrayKey (this, readData, e);
    }
  }
  
  @Override
  public final void writeContent (XmlWriter xmlWriter) throws IOException
  {
    xmlWriter.writeTextElement ("name", name);
    xmlWriter.writeLong ("slaveid", slaveId);
    xmlWriter.writeLong ("readaddress", readAddress);
    xmlWriter.writeLong ("readcount", readCount);
    xmlWriter.writeLong ("writeaddress", writeAddress);
    xmlWriter.writeTextElement ("type", type.toString ());
    xmlWriter.writeTextElement ("radix", RadixOption.formatRadix (radix));
    // Write and read data are always saved in hex, radix 16, whatever radix the command displays
    // with.
    xmlWriter.writeHexValues ("xwritedata", writeValues, 16);
    if (readResult != null)
    {
      xmlWriter.startElement ("result");
      xmlWriter.writeHexValues ("xreaddata", readResult.values, 16);
      if (readResult.response != null)
      {
        ExceptionOutcome.writeException (xmlWriter, readResult.response);
      }
      xmlWriter.endElement ("result");
    }
  }

  @Override
  public final ValueHolder getExpected ()
  { return readResult; }

  @Override
  public final ValueHolder getActual ()
  { return executionResult; }

}
