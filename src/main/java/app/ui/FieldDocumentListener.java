/*
 * Reports each insertion or removal in a text field's document to its TextFieldBinding, so the
 * binding follows the typed text.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FieldDocumentListener implements DocumentListener
{
    private TextFieldBinding binding;

    FieldDocumentListener (TextFieldBinding binding) {
        this.binding = binding;
    }


    @Override
    public final void insertUpdate (final DocumentEvent e)
    {
        TextFieldBinding.textChanged (binding);
    }


    @Override
    public final void removeUpdate (final DocumentEvent e)
    {
        TextFieldBinding.textChanged (binding);
    }


    /**
     * Attribute changes leave the text as it is, so they are ignored.
     */
    @Override
    public final void changedUpdate (final DocumentEvent e)
    {
    }
}
