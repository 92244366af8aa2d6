/*
 * Change listener that parses its control's trimmed view text as a double and stores it in the
 * control's value field.
 */
package app.ui;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class DoubleParseListener implements ChangeListener
{
    private DoubleValueControl owner;

    DoubleParseListener(DoubleValueControl dvc)
    {
	owner = dvc;
    }

    @Override
    public final void onChange(ChangeEvent e)
    {
	String text = owner.view.getText().trim();
	// Empty or non-numeric text throws NumberFormatException here, so value keeps its old
	// contents.
	owner.value = Double.parseDouble(text);
    }
}
