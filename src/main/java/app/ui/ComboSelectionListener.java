package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboSelectionListener implements ActionListener
{
    private ChoiceField model;


    ComboSelectionListener (ChoiceField model) { this.model = model; }


    @Override
    public final void actionPerformed (final ActionEvent e)
    {
        final Object newValue = ChoiceField.readSelection(model);

        // A change fires only when the selection differs from the stored value.
        if (!java.util.Objects.equals (newValue, model.selected))
        {
            model.selected = newValue;
            model.fireChanged (false);
        }
    }
}
