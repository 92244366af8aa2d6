package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CheckBoxItemListener implements ItemListener
{
    private CheckBoxField field;


    CheckBoxItemListener (CheckBoxField field) { this.field = field; }


    @Override
    public final void itemStateChanged (final ItemEvent e)
    {
        // A null stored value never equals the box state, so the first event then always fires.
        final Boolean newValue = Boolean.valueOf (field.checkBox.isSelected ());

        // Fires only when the box differs from the stored value, so set() does not fire.
        if (!newValue.equals (field.value))
        {
            field.value = newValue;
            field.fireChanged (false);
        }
    }
}
