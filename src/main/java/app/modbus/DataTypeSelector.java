/*
 * Offers a Type choice field over value units. It lists either all seven types, including 32 and
 * 64-bit floats, or only the five integer types when discrete is true. Each unit is paired with a
 * short name and a longer item tooltip at the same index, and int16 is preselected.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import app.ui.ChoiceField;
import uk.co.norrotec.util.Unit;

/** A selector for the type and size of a value */

public final class DataTypeSelector
  extends ChoiceField
{

  private final static Unit[] dataTypes =
  { Unit.int1, Unit.int8, Unit.int16, Unit.int32, Unit.int64, Unit.float32, Unit.float64 };

  private final static String[] dataTypeNames =
  { "Discrete", "Int 8", "Int 16", "Int 32", "Int 64", "Float 32", "Float 64" };

  private String[] wordTypeNames = { "Coil/Discrete-Input", "Integer 8-bit",
    "Integer 16-bit", "Integer 32-bit", "Integer 64-bit",
    "Floating-point 32-bit", "Floating-point 64-bit" };

  private final static Unit[] discreteTypes =
  { Unit.int1, Unit.int8, Unit.int16, Unit.int32, Unit.int64 };

  private final static String[] discreteTypeNames =
  { "Discrete", "Int 8", "Int 16", "Int 32", "Int 64" };

  private String[] discreteTypeLabels = { "Coil/Discrete-Input", "Integer 8-bit",
    "Integer 16-bit", "Integer 32-bit", "Integer 64-bit" };

  /**
   * The discrete flag picks matching unit, name and tooltip arrays. Their orders must stay
   * aligned, because position links a unit to its labels.
   */
  public DataTypeSelector (boolean discrete)
  {
    super ("Type",
           discrete ? discreteTypes : dataTypes,
                    discrete ? discreteTypeNames : dataTypeNames);
    setValue (Unit.int16);

    setTooltip ("Type and size of value");
    setMnemonic (KeyEvent.VK_T);
    setItemTooltips (discrete ? discreteTypeLabels : wordTypeNames);
  }

  /**
   * The no-argument form selects the full seven-type list.
   */
  public DataTypeSelector ()
  {
    this (false);
  }
}
