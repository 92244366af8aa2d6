package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import app.events.ChangeSupport;

/**
 * A table cell editor which edits and validates text.
 */
public final class TextCellEditor extends DefaultCellEditor
{
    /** The input widget for this cell. */
    private final JTextField      	editorField;

    /** Binding between the widget and the table model. */
    private final TextFieldBinding	binding;

    /** The row of the cell being edited, or -1 if not editing. */
    int				editingRow;

    /** The column of the cell being edited, or -1 if not editing. */
    int				editingColumn;

    /** Listener to signal cell changes to the parent. */
    TextFormatter		changeListener;

    /**
     * Create a cell editor which uses the specified change support
     * object to signal changes.
     */
    public TextCellEditor(ChangeSupport changeSupport)
    {
	// The base class owns this text field; it is read back through getComponent.
	super(new JTextField());
	editorField = (JTextField) getComponent();
	binding = new TextFieldBinding(editorField, "", changeSupport);
	// -1 in both marks "not editing"; stopCellEditing relies on the row.
	editingRow = -1;
	editingColumn = -1;
	changeListener = null;

	binding.setValidator(new ValueFormatter(this));
	// A plain black border makes the cell being edited stand out in the table.
	editorField.setBorder(new LineBorder(Color.black));
    }

    public final void setChangeListener(TextFormatter listener)
    {
	changeListener = listener;
    }

    @Override
    public final void cancelCellEditing()
    {
	editingRow = -1;
	editingColumn = -1;
	super.cancelCellEditing();
    }

    @Override
    public final boolean stopCellEditing()
    {
	// Not editing a cell, so there is nothing to commit or validate.
	if (editingRow < 0)
	{
	    return super.stopCellEditing();
	}
	else if (!binding.commit())
	{
	    // The editor stays open so the user can correct the text.
	    return false; // Validation error
	}
	else
	{
	    editingRow = -1;
	    editingColumn = -1;
	    boolean rc = super.stopCellEditing();
	    return rc;
	}
    }

    @Override
    public final Component getTableCellEditorComponent(JTable table,
      Object value, boolean selected, int row, int column)
    {
	// value must not be null. setText shows the text without marking it dirty or firing a change.
	binding.setText(value.toString());
	editingRow = row;
	editingColumn = column;
	return super.getTableCellEditorComponent(table, value,
	  selected, row, column);
    }
}
