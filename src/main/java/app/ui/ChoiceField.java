package app.ui;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

import app.events.EventThreads;

/**
 * Control which selects one of a fixed set of values from a combo box.
 */
public class ChoiceField extends TextInputControl
{
    final JComboBox combo;
    final Object[] values;
    Object selected;
    int selectedIndex;
    int precision = 2;
    String[] itemTooltips;

    public ChoiceField(String label, Object[] vals, Object[] items)
    {
	EventThreads.assertEventDispatchThread();

	// vals and items are paired by index: items are shown, vals are returned by get.
	if (items.length != vals.length)
	    throw new IllegalArgumentException("vals & items have different sizes");

	combo = new JComboBox();
	init(combo, label);
	// Copied so later changes to the caller's array don't change which values are recognised.
	values = vals.clone();
	// An empty choice list starts with no selection.
	selected = (values.length == 0) ? null : values[0];

	for (Object item : items)
	    combo.addItem(item);

	selectedIndex = 0;
	combo.addActionListener(new ComboSelectionListener(this));

	// Wrap the combo box's default renderer.
	ListCellRenderer r = combo.getRenderer();
	combo.setRenderer(new ChoiceCellRenderer(this, r));
    }

    /**
     * Selects the initial value as well. No caller sets the final flag, which has no effect here.
     */
    public ChoiceField(String label, Object[] vals, Object[] items, Object initial, boolean flag)
    {
	this(label, vals, items);
	setValue(initial);
    }

    static Object readSelection(ChoiceField field)
    {
	int index = field.combo.getSelectedIndex();
	return (index < 0) ? null : field.values[index];
    }

    /**
     * Only records the index; the selection shown follows the value set.
     */
    public final void setSelectedIndex(int index)
    {
	selectedIndex = index;
    }

    /**
     * Set a tooltip for each item of the list, paired with the items by index.
     */
    public final void setItemTooltips(String[] tooltips)
    {
	itemTooltips = tooltips;
    }

    public final void setMaximumRows(int max)
    {
	int maxCount = values.length;
	// The max argument is not used; the visible rows always equal the number of values.
	combo.setMaximumRowCount(maxCount);
    }

    @Override
    public final void setPrecision(int precision)
    {
	EventThreads.assertEventDispatchThread();

	this.precision = precision;
    }

    @Override
    public final void setItemTexts(String[] items)
    {
	EventThreads.assertEventDispatchThread();

	UiSupport.setItemTexts(combo, items);
    }

    @Override
    public Object getValue()
    {
	return selected;
    }

    @Override
    public void setValue(Object value)
    {
	EventThreads.assertEventDispatchThread();

	// Null clears the selection; -1 shows no item.
	if (value == null)
	{
	    selected = null;
	    combo.setSelectedIndex(-1);
	    return;
	}
	for (int i = 0; i < values.length; ++i)
	{
	    // Matched with equals; the first match wins when values repeat.
	    if (value.equals(values[i]))
	    {
		selected = value;
		combo.setSelectedIndex(i);
		return;
	    }
	}
	throw new IllegalArgumentException("Unrecognized value: " + value);
    }
}
