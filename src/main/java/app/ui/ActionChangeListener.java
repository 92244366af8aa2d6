/*
 * Runs the combo control's value check on each action event, but ignores events while the
 * control's updating flag is set, so no check runs in the middle of an update.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionChangeListener implements ActionListener
{
    private EditableComboControl field;


    ActionChangeListener (EditableComboControl field) {
        this.field = field;
    }
    

    @Override
    public final void actionPerformed (final ActionEvent e)
    {
        if (!field.updating)
            field.checkValue ();
    }
}
