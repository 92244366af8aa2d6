/*
 * On every change event, sets the value field's minimum to the offset field's current value, which
 * must be a Double.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class MaxValueListener implements ChangeListener
    {
    private RegisterEditPanel editPanel;

    MaxValueListener (RegisterEditPanel editPanel)
        {
        this.editPanel = editPanel;
        }

    @Override
    public final void onChange (ChangeEvent event)
        {
        editPanel.valueField.setMinValue (((Double) editPanel.offsetField.getValue()).doubleValue());
        }
    }
