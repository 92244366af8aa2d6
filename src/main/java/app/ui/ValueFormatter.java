/*
 * Validates text in a table cell editor by passing it to the editor's change listener for
 * formatting.
 */
package app.ui;

final class ValueFormatter implements ItemValidator
{
  private TextCellEditor editor;

  ValueFormatter (TextCellEditor editor)
  {
    this.editor = editor;
  }

  @Override
  public final String validate (String text, boolean partial)
  {
    // The text is formatted only when a listener is set and a row is being edited; otherwise it is
    // returned unchanged.
    if (editor.changeListener != null)
      if (editor.editingRow >= 0)
        text =
          editor.changeListener.format (text,
                                        editor.editingRow,
                                        editor.editingColumn,
                                        partial);
    return text;
  }
}
