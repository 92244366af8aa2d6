/*
 * Chooses the child parser for a received-data element: "receivedata" is read as int8 values in
 * radix 16 and handed to ValueSetter3, and "exception" goes to a ResponseSetter.
 */
package app.modbus;

import uk.co.norrotec.util.Unit;
import xmlconfig.BitListValueParser;
import xmlconfig.ValueParser;

final class ReceiveDataNode extends ValueParser {

  // ------------------------------------------------------------------------

  final CommandParser owner;

  // ------------------------------------------------------------------------

  ReceiveDataNode(CommandParser owner) {
    this.owner = owner;
  }

  // ------------------------------------------------------------------------

  @Override
  public final ValueParser childFor(String name) {
    if (name.equals("receivedata"))
      return new BitListValueParser(Unit.int8,
          16, true, new ValueSetter3(this));

    else if (name.equals("exception"))
      return ExceptionOutcome.createParser(new ResponseSetter(this));

    // Any other element name returns null.
    return null;
  }
}
