package app.ui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Gives each item of a ChoiceField's list its own tooltip; an item that is a component, such as a
 * separator, is shown as itself.
 */
final class ChoiceCellRenderer implements ListCellRenderer
{
    private final ChoiceField      field;
    private final ListCellRenderer delegate;

    ChoiceCellRenderer (final ChoiceField field, final ListCellRenderer delegate)
    {
        this.field    = field;
        this.delegate = delegate;
    }


    @Override
    public final Component getListCellRendererComponent (final JList list, final Object value,
            final int index, final boolean selected, final boolean hasFocus)
    {
        // Component items skip the delegate, so separators render as themselves, with no tooltip.
        if (value instanceof Component)
            return ((Component) value);
        final Component view = delegate.getListCellRendererComponent (list, value, index, selected, hasFocus);
        final String[] tooltips = field.itemTooltips;
        // Tooltips are optional and may be shorter than the list; index -1, the combo box's own
        // display, gets none from the array.
        if (view instanceof JComponent && tooltips != null && index >= 0 && index < tooltips.length)
            ((JComponent) view).setToolTipText (tooltips[index]);
        return (view);
    }
}
