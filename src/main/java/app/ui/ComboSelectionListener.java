package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboSelectionListener implements ActionListener
{
    private ComboField model;


    ComboSelectionListener (ComboField model) { this.model = model; }


    @Override
    public final void actionPerformed (final ActionEvent e)
    {
        final Object newValue = ComboField.readSelection(model);

        // A change fires only when the selection differs from the stored value. readSelection must
        // not return null, or the equals call fails.
        if (!newValue.equals (model.value))
        {
            model.value = newValue;
            model.fireChanged (false);
        }
    }
}
