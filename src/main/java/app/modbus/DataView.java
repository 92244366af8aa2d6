package app.modbus;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.ui.MessagePanel;
import uk.co.norrotec.util.CsvSyntaxException;

/**
 * A titled table of values over a register table model, as shown by the command editors for
 * received, expected and sent data. Edits are checked by the model before they are stored.
 */
public final class DataView extends JPanel implements TableModelListener
{
    private final RegisterTableModel model;
    private final MessagePanel messages;
    private final JLabel label;
    private final JTable table;
    private final JScrollPane scrollPane;
    private final ChangeSupport listeners;
    /**
     * Package-visible so the mismatch renderer, which is given this view, can read it.
     */
    boolean showMismatches;

    public DataView(String title, RegisterTableModel model, MessagePanel messages,
        int visibleRows)
    {
        super(new BorderLayout());
        this.model = model;
        this.messages = messages;
        listeners = new ChangeSupport();
        label = new JLabel(title);
        table = new JTable(model);
        // Only String columns get the checking editor. Columns of other classes keep JTable's
        // defaults.
        table.setDefaultEditor(String.class, new ValueEditor());
        table.setDefaultRenderer(String.class, new MismatchCellRenderer(this, model));
        label.setLabelFor(table);
        scrollPane = new JScrollPane(table);
        add(label, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        // Keeps the width and sets the height to visibleRows rows, e.g. 8 rows of 16 pixels gives
        // 128.
        table.setPreferredScrollableViewportSize(new Dimension(
            table.getPreferredScrollableViewportSize().width, visibleRows * table.getRowHeight()));
        model.addTableModelListener(this);
    }

    public void setMnemonic(int mnemonic)
    {
        label.setDisplayedMnemonic(mnemonic);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // JPanel.setEnabled does not reach child components, so the table is switched explicitly.
        table.setEnabled(enabled);
    }

    /**
     * Marks the values that differ from the expected ones, while actual data is available.
     */
    public void setDataVisible(boolean visible)
    {
        showMismatches = visible;
        table.repaint();
    }

    public void addListener(ChangeListener listener)
    {
        listeners.addChangeListener(listener);
    }

    /**
     * Completes an edit in progress; false if the edited text is not a valid value.
     */
    public boolean isDataValid()
    {
        TableCellEditor editor = table.getCellEditor();
        // stopCellEditing runs the model's parse. If the parse fails, the editor stays open and
        // the error is shown.
        return editor == null || editor.stopCellEditing();
    }

    public void cancelEditing()
    {
        TableCellEditor editor = table.getCellEditor();
        if (editor != null)
            editor.cancelCellEditing();
    }

    @Override
    public void tableChanged(TableModelEvent event)
    {
        // Every model change is forwarded to this view's listeners as one change event.
        listeners.fireChange(this, false);
    }

    /**
     * A text editor that lets the model parse the text before the value is stored.
     */
    private final class ValueEditor extends DefaultCellEditor
    {
        ValueEditor()
        {
            super(new JTextField());
        }

        @Override
        public boolean stopCellEditing()
        {
            try {
                // The model parses before super.stopCellEditing, so invalid text never ends the
                // edit.
                model.parseValue((String) getCellEditorValue(), table.getEditingRow(),
                    table.getEditingColumn());
                // A successful parse clears any earlier error.
                messages.clear();
            } catch (CsvSyntaxException | RuntimeException x) {
                messages.showError(x.getMessage());
                return false;
            }
            return super.stopCellEditing();
        }
    }
}
