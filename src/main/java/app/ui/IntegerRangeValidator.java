/*
 * Checks text typed into an IntegerField. Partial edits pass unchanged and clear any message. On
 * commit, the text is parsed in the field's radix and checked against the field's inclusive range.
 * It returns the reformatted text, or null after showing an error.
 */
package app.ui;

import javax.swing.Action;

final class IntegerRangeValidator
  implements ItemValidator
{
  private IntegerField field;

  IntegerRangeValidator (IntegerField field)
  {
    this.field = field;
  }

  private String describeRange ()
  {
    // Any radix other than 0, 2, 8, 10 or 16 keeps this plain article.
    String desc = "a";
    switch (field.radix)
    {
    case 0:
      desc = "an unsigned decimal";
      break;
    case 2:
      desc = "a binary";
      break;
    case 8:
      desc = "an octal";
      break;
    case 10:
      desc = "a decimal";
      break;
    case 16:
      desc = "a hexadecimal";
      break;
    }

    return "Must be " + desc + " integer in the range " + IntegerField.formatValue (field, field.minValue)
      + " to " + IntegerField.formatValue (field, field.maxValue);
  }

  private void showError (String message)
  {
    // The field's name, when set, prefixes the message so the user knows which field failed.
    if (field.name != null)
      message = field.name + ": " + message;
    field.messagePanel.showError (message, new Action [0]);
  }

  @Override
  public final String validate (String text, boolean partial)
  {
    // While the text is being edited it passes unchanged and any old message is cleared; the
    // full check runs on commit.
    if (partial)
    {
      if (field.messagePanel != null)
        field.messagePanel.clear ();
      return text;
    }

    // An empty committed value gets its own message before any parsing happens.
    if (text.equals (""))
    {
      showError ("Value missing");
      return null;
    }

    try
    {
      long value = IntegerField.parseValue (field, text);
      // The bounds are inclusive: with minValue 1 and maxValue 255, 255 passes and 256 is
      // rejected.
      if (value < field.minValue || value > field.maxValue)
      {
        showError (describeRange ());
        return null;
      }

      if (field.messagePanel != null)
        field.messagePanel.clear ();
      // Accepted text is returned in the field's own format rather than as it was typed.
      return IntegerField.formatValue (field, value);
    }
    catch (NumberFormatException e)
    {
      // Text that does not parse gets the same range message as an out-of-range value.
      showError (describeRange ());
      return null;
    }
  }
}
