/*
 * Keeps the integer field's value in step with its input text: on every change event it parses the
 * text as a long and stores the result as an int.
 */
package app.ui;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class IntegerFieldListener implements ChangeListener
{
    private IntegerField owner;
    
    
    IntegerFieldListener (IntegerField owner) { this.owner = owner; }
    

    @Override
    public final void onChange (final ChangeEvent e)
    {
        final long value = IntegerField.parseValue(owner, owner.input.getText());
        owner.value      = (int)value;
    }
}
