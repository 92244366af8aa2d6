/*
 * Parses the unit field's text again whenever its input changes, then passes the change on to the
 * field's own listeners with the same silent flag.
 */
package app.ui;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.CsvSyntaxException;

final class UnitChangeListener implements ChangeListener
{
    private UnitValueField owner;
    
    
    UnitChangeListener (UnitValueField owner) { this.owner = owner; }
    

    @Override
    public final void onChange (ChangeEvent e)
    {
        try
        {
            // Radix 10 and radix 0 both parse within minValue and maxValue and differ only in the
            // final flag; any other radix uses the parse that takes only the radix.
            if (owner.radix == 10)
                owner.unit = owner.unit.getType().parse(owner.panel.getText(),
                        owner.minValue, owner.maxValue, true);
            else if (owner.radix == 0)
                owner.unit = owner.unit.getType().parse(owner.panel.getText(),
                        owner.minValue, owner.maxValue, false);
            else
                owner.unit = owner.unit.getType().parse(owner.panel.getText(), owner.radix);
        }
        catch (CsvSyntaxException ex)
        {
            // On a syntax error the previous unit is kept and listeners are still notified.
            assert (owner.radix == -1);
        }
        owner.fireChanged(e.isSilent());
    }
}
