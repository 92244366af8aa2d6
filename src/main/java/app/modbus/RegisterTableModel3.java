/*
 * Shows the panel's byte values as hex in a grid of ten cells per row, after a label column. Edits
 * are parsed into int8 values stored in the panel's array, and differs compares each cell with the
 * panel's saved values so that changes can be marked.
 */
package app.modbus;

import javax.swing.table.AbstractTableModel;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;

final class RegisterTableModel3
    extends AbstractTableModel
    {
    /**
     * Shared panel state: values, savedValues, editable and emptyAllowed are all read from here.
     */
    RegisterTablePanel data;

    /**
     * One label column plus ten value columns.
     */
    @Override
    public final int getColumnCount()
        { return (11); }

    /**
     * Rows are the value count divided by ten, rounded up, with at least one row. Example: 25
     * values give (25 - 1) / 10 + 1 = 3 rows, and 0 values give 1 row.
     */
    @Override
    public final int getRowCount()
        { if (data.values.length == 0)
              return (1);
          else
              return ((data.values.length - 1) / 10 + 1);
        }

    @Override
    public final void setValueAt
        (Object   value,
         int                rowIndex,
         int                columnIndex)
        { try
              {
              // The checked parse error is wrapped in IllegalStateException because setValueAt
              // cannot throw it. The returned display text is not used here.
              parseCell ((String)value, rowIndex, columnIndex);
              }
          catch (CsvSyntaxException ex)
              {
              throw new IllegalStateException (ex);
              }
        }

    final String parseCell
        (String value,
         int                rowIndex,
         int                columnIndex)
            throws CsvSyntaxException
        { int    index;
          String               trimmed;
          int                   number;

          // Column 0 holds the row labels.
          //
          if (columnIndex == 0)
              return (value);

          // Example: row 2, column 3 gives index 2 * 10 + 3 - 1 = 22.
          index   = rowIndex * 10 + columnIndex - 1;

          try
              {
              trimmed = value.trim();

              // Blank input stores the int8 empty value when empty cells are allowed; otherwise it
              // fails with "Value missing".
              if (trimmed.equals (""))
                  {
                  if (!data.emptyAllowed)
                      throw new CsvSyntaxException   ("Value missing");
                  else
                      {
                      data.values [index] = Unit.int8.emptyValue;
                      return ("");
                      }
                  }

              // Parsed as hex: "ff" gives 255. "100" gives 256 and "-1" gives -1, and both are
              // rejected by the range check, with the same message as text that cannot be parsed.
              number = Integer.parseInt (trimmed.trim(), 16);

              if (number < 0 || number > 255)
                  throw new NumberFormatException();

              data.values [index] = Unit.int8.fromLong
                  (number);

              // Returns the value as two lowercase hex digits; for example, "A" is returned as
              // "0a".
              return (String.format ("%02x", number));
              }

          catch (NumberFormatException ex)
              {
              throw new CsvSyntaxException
                  ("Value must be hex number in range 00..ff");
              }
        }

    /**
     * The header is blank over the labels, then the column offsets 0 to 9.
     */
    @Override
    public final String getColumnName (int columnIndex)
        { if (columnIndex == 0)
              return ("");
          else
              return (Integer.toString (columnIndex - 1));
        }

    @Override
    public final Class getColumnClass (int columnIndex)
        { return (String.class); }

    @Override
    public final boolean isCellEditable
        (int                rowIndex,
         int                columnIndex)
        { if (columnIndex == 0)
              return (false);

          // Nothing can be edited while the panel is not editable.
          if (!data.editable)
              return (false);

          // Cells past the end of the values cannot be edited; for example, with 25 values, row 2
          // column 6 maps to index 25.
          if (rowIndex * 10 + columnIndex - 1 >= data.values.length)
              return (false);

          return (true);
        }

    @Override
    public final Object getValueAt
        (int                rowIndex,
         int                columnIndex)
        { int    index;

          // Row labels show the index of each row's first value, such as "10" or "20"; row 0 is
          // left blank.
          if (columnIndex == 0)
              {
              if (rowIndex == 0)
                  return ("");
              else
                  return (Integer.toString (rowIndex * 10));
            }

          index = rowIndex * 10 + columnIndex - 1;

          // Unused cells in the last row show as blank.
          if (index >= data.values.length)
              {
              return ("");
            }

          // Undefined values, such as the empty value stored for a blank cell, show as blank.
          if (!data.values [index].isDefined())
              {
              return ("");
            }

          // Only the low byte is shown, so the text is always two hex digits.
          return (String.format ("%02x",
                  data.values [index].asLong() & 0xff));
        }

    RegisterTableModel3 (RegisterTablePanel self)
        { this.data = self; }

    // differs: true if the cell's value differs from the reference value,
    // or only one of them exists.
    //
    static boolean differs
        (RegisterTableModel3 model,
         int                rowIndex,
         int                columnIndex)
        { int    index;

          // With no saved values, no cell is marked, and the label column is never marked.
          if (model.data.savedValues == null || columnIndex == 0)
              return (false);

          index = rowIndex * 10 + columnIndex - 1;

          // An index past the end of both arrays is not a difference; an index past the end of
          // just one of them is.
          if (index >= model.data.values.length &&
              index >= model.data.savedValues.length)
              return (false);

          if (index >= model.data.values.length ||
              index >= model.data.savedValues.length)
              return (true);

          return (!model.data.values [index].isEquivalentTo
                  (model.data.savedValues [index]));
        }
    }
