/*
 * On every change event, sets the value field's maximum to the scale field's current value, which
 * must be a Double.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class MinValueListener implements ChangeListener
    {
    private RegisterEditPanel editPanel;

    MinValueListener (RegisterEditPanel editPanel)
        {
        this.editPanel = editPanel;
        }

    @Override
    public final void onChange (ChangeEvent event)
        {
        editPanel.valueField.setMaxValue (((Double) editPanel.scaleField.getValue()).doubleValue());
        }
    }
