/*
 * A radix chooser field whose items are radix numbers with display labels, plus static helpers
 * that convert between a radix and its label. 0 stands for unsigned decimal ("10U") and -1 for
 * characters ("char"). The "char" item is offered only when allChar is true.
 */
package app.modbus;

import app.ui.ChoiceField;
import uk.co.norrotec.util.CsvSyntaxException;

public final class RadixOption extends ChoiceField {

  // ------------------------------------------------------------------------

  public RadixOption(boolean allChar) {
    // The value and label arrays are parallel, so an item's position links the value to its text;
    // for example, index 3 holds 0 with the label "10U".
    super("Radix", allChar ? new Integer[] {Integer.valueOf(2),
        Integer.valueOf(8), Integer.valueOf(10), Integer.valueOf(0),
        Integer.valueOf(16), Integer.valueOf(-1)} : new Integer[] {
        Integer.valueOf(2), Integer.valueOf(8), Integer.valueOf(10),
        Integer.valueOf(0), Integer.valueOf(16)}, allChar ? new String[] {"2",
        "8", "10", "10U", "16", "char"} : new String[] {"2", "8", "10", "10U",
        "16"});

    setValue(Integer.valueOf(10));

    setSelectedIndex(0);

    setItemTooltips(allChar ? new String[] {"Binary", "Octal", "Decimal",
        "Unsigned decimal", "Hexadecimal", "Characters"} : new String[] {
        "Binary", "Octal", "Decimal", "Unsigned decimal", "Hexadecimal"});
    setColumns(allChar ? 6 : 5);
    setTooltip("Radix to use to display value");
    setMnemonic('X');
  }

  // ------------------------------------------------------------------------

  public static String formatRadix(int radix) {
    // 0 stands for unsigned decimal, -1 for characters
    if (radix == 0)
      return "10U";

    if (radix == -1)
      return "char";

    return Integer.toString(radix);
  }

  // ------------------------------------------------------------------------

  public static int parseRadix(String s) throws CsvSyntaxException {
    // Labels map back the way formatRadix writes them: "10U" gives 0 and "char" gives -1. Any
    // other integer text is returned as is, even one not offered as an item, such as "7".
    // Non-numeric text becomes a syntax error that names it.
    try {
      if (s.equals("10U"))
        return 0;

      if (s.equals("char"))
        return -1;

      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      throw new CsvSyntaxException("Unrecognized radix: " + s);
    }
  }

  // ------------------------------------------------------------------------

  public final int getRadix() {
    return (Integer) getValue();
  }

  // ------------------------------------------------------------------------

  public final void setRadix(int radix) {
    setValue(Integer.valueOf(radix));
  }

  // ------------------------------------------------------------------------
}
