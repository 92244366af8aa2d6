package app.modbus;

import xmlconfig.ValueParser;

final class SettingsNodeResolver
  extends ValueParser
{
  private SettingsNode owner;

  SettingsNodeResolver (SettingsNode n)
  {
    owner = n;
  }

  @Override
  public final ValueParser childFor (String name)
  {
    // "general" and "master" both go to the general settings parser.
    if (name.equals ("general") || name.equals ("master"))
      return owner.device.general.getParser ();
    else if (name.equals ("bigvalues"))
    {
      ParserHandler parser = new ParserHandler (owner.device.options);
      return parser;
    }
    else if (owner.device.address != null && name.equals ("address"))
    {
      AddressParser ap = new AddressParser (owner.device.address);
      return ap;
    }
    else if (name.equals ("slaveinterface"))
      return owner.device.slaveInterface.getParser (owner.instance);
    else if (owner.device.masterInterface != null && name.equals ("masterinterface"))
      return owner.device.masterInterface.getParser (owner.instance);
    else if (owner.device.columns != null && name.equals ("columns"))
      return new ColumnsParser (owner.device.columns);
    else if (owner.device.deviceId != null && name.equals ("deviceid"))
      return owner.device.deviceId.getParser ();
    else
      return null;
  }
}
