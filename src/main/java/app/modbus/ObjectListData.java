/*
 * Holds an object table and a value array, writes both out as XML, and supplies a parser that
 * refills them.
 */
package app.modbus;

import java.io.IOException;

import app.events.ChangeSupport;
import modbus.ObjectTable;
import uk.co.norrotec.util.Value;
import xmlconfig.ElementWriter;
import xmlconfig.ValueParser;
import xmlconfig.XmlWriter;

public final class ObjectListData implements ElementWriter {

  ObjectTable objects;
  Value[] bytes;

  ChangeSupport listeners;

  public final ObjectTable getObjects() {
    return objects.clone();
  }

  public final Value[] getBytes() {
    return (Value[]) bytes.clone();
  }

  @Override
  public final void writeContent(XmlWriter writer) throws IOException {
    writer.startElement("objects");
    ObjectWriter.writeObjects(writer, objects);
    writer.endElement("objects");
    writer.writeHexValues("cmd17", bytes, 16);
  }

  /**
   * Both fields are reset to empty before the parser is returned, so each parse starts from
   * nothing instead of merging into earlier data.
   */
  public final ValueParser createNode() {
    objects = new ObjectTable();
    bytes = new Value[0];
    return new ObjectsParser(this);
  }
}
