package app.ui;

/**
 * Reformats the text of a table cell being edited in a TextCellEditor.
 */
public interface TextFormatter
{
    /**
     * @param text the text of the cell
     * @param row the row of the cell being edited
     * @param column the column of the cell being edited
     * @param partial true while the text is being edited, false when it is committed
     * @return the text to store, or null if the text is rejected
     */
    public String format(String text, int row, int column, boolean partial);
}
