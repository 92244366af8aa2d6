package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Selects the combo box text when focus arrives, so typing replaces it.
 */
final class FocusChangeListener implements FocusListener
{
    private EditableComboControl field;

    FocusChangeListener (EditableComboControl field) {
        this.field = field;
    }


    @Override
    public final void focusGained (final FocusEvent e)
    {
        // Temporary focus changes, such as switching windows, do not reselect, so a partial edit
        // is kept.
        if (!e.isTemporary ())
            field.textField.selectAll ();
    }


    @Override
    public final void focusLost (final FocusEvent e)
    {
    }
}
