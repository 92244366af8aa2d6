/*
 * Pairs an ObjectTable result with an optional ModbusException, serving as the expected or actual
 * outcome of a device identification read. matches and equals both decide on the exception first
 * and look at the tables only when neither side carries one.
 */
package app.modbus;

import modbus.ModbusException;
import modbus.ObjectTable;

public final class RegisterKey2 implements ValueHolder
{
  final ObjectTable map;
  final ModbusException value;
  
  RegisterKey2 (ReadDeviceIdCommand parent, ObjectTable map, 
            ModbusException value)
  {
    this.map = map;
    this.value = value;
  }

  @Override
  public final ModbusException getException()
  {
    return value;
  }

  public final ObjectTable getMap ()
  {
    return map;
  }
  
  @Override
  public final boolean matches (ValueHolder key)
  {
    // The cast means a key of any other ValueHolder type raises ClassCastException.
    RegisterKey2 response = (RegisterKey2) key;

    // When the given key carries an exception, its matches call alone decides; the tables are
    // ignored.
    if (response.value != null)
    {
      return response.value.matches (value);
    }      

    if (value != null)
    {
      return false;
    }      

    return response.map.isCompatible (map);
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
    
    RegisterKey2 other = (RegisterKey2) obj;
    if (other.value != null)
    {
      return other.value.equals (value);
    }

    if (value != null)
    {
      return false;
    }
    
    if (! other.map.equals (map))
    {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode ()
  {
    // A constant hash stays consistent with equals, which can call two keys equal without looking
    // at their tables.
    return 0;
  }
}
