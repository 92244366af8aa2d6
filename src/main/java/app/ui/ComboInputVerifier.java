/*
 * Lets focus leave the combo control only when its value check passes; while the control is
 * updating, focus is always allowed to leave.
 */
package app.ui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

final class ComboInputVerifier extends InputVerifier
{
    private EditableComboControl field;


    ComboInputVerifier (EditableComboControl field) {
        this.field = field;
    }
    

    @Override
    public final boolean verify (final JComponent input)
    {
        if (field.updating)
            return true;
        return (field.checkValue ());
    }
}
