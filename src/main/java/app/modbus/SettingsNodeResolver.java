/*
 * Maps each child element name of a settings element to the parser for that section of the
 * settings parser's settings. The sections are general or master, bigvalues, address, slave and
 * master interfaces, columns, and device id. Optional sections are parsed only when their settings
 * object exists. A missing section, like any unknown name, gets null.
 */
package app.modbus;

import xmlconfig.ValueParser;

final class SettingsNodeResolver
  extends ValueParser
{
  private SettingsParser owner;

  SettingsNodeResolver (SettingsParser n)
  {
    owner = n;
  }

  @Override
  public final ValueParser childFor (String name)
  {
    if (name.equals ("general") || name.equals ("master"))
      return owner.settings.generalSettings.createReader ();
    else if (name.equals ("bigvalues"))
    {
      // A new handler over the register settings is created for each bigvalues element.
      ParserHandler parser = new ParserHandler (owner.settings.registers);
      return parser;
    }
    else if (owner.settings.addressSettings != null && name.equals ("address"))
    {
      DeviceSettingsParser ap = new DeviceSettingsParser (owner.settings.addressSettings);
      return ap;
    }
    else if (name.equals ("slaveinterface"))
      return owner.settings.slaveInterface.createNode (owner.context);
    else if (owner.settings.masterInterface != null && name.equals ("masterinterface"))
      return owner.settings.masterInterface.createNode (owner.context);
    else if (owner.settings.columns != null && name.equals ("columns"))
      return new ChildElementHandler (owner.settings.columns);
    else if (owner.settings.deviceId != null && name.equals ("deviceid"))
      return owner.settings.deviceId.createNode ();
    else
      return null;
  }
}
