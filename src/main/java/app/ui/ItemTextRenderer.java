package app.ui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows the text given for each item index in place of the item itself.
 */
final class ItemTextRenderer implements ListCellRenderer
{
    private final ListCellRenderer delegate;
    private final String[]         texts;

    ItemTextRenderer (final ListCellRenderer delegate, final String[] texts)
    {
        this.delegate = delegate;
        this.texts    = texts;
    }


    @Override
    public final Component getListCellRendererComponent (final JList list, final Object value,
            final int index, final boolean selected, final boolean hasFocus)
    {
        // The combo box's own display has index -1; it shows the selected item's text.
        final int i = (index >= 0) ? index : list.getSelectedIndex ();
        // Indexes outside the texts array, including -1 when nothing is selected, show the item
        // itself.
        final Object shown = (i >= 0 && i < texts.length) ? texts[i] : value;
        // The original index, not i, is passed on, so the delegate still sees -1 for the combo box
        // display.
        return (delegate.getListCellRendererComponent (list, shown, index, selected, hasFocus));
    }

}
