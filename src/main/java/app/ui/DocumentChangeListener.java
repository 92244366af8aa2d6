/*
 * Passes every insertion into or removal from the combo editor's text to the control's
 * textChanged, so that method sees each edit.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener
{
    private EditableComboControl field;

    DocumentChangeListener (EditableComboControl field) {
        this.field = field;
    }
    

    @Override
    public final void insertUpdate (final DocumentEvent e)
    {
        EditableComboControl.textChanged (field);
    }


    @Override
    public final void removeUpdate (final DocumentEvent e)
    {
        EditableComboControl.textChanged (field);
    }


    /**
     * Attribute changes leave the text itself unchanged, so they are ignored.
     */
    @Override
    public final void changedUpdate (final DocumentEvent e)
    {
    }
}
