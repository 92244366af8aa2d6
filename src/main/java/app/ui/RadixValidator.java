/*
 * Checks the text of a UnitValueField by parsing it with the field's unit type and returns a
 * normalised form to store. Radix 10 or 0 parses and formats within the field's minimum and
 * maximum, passing true only for 10; any other radix uses the radix parse and format.
 */
package app.ui;

import javax.swing.Action;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;

final class RadixValidator implements ItemValidator
{
    private UnitValueField owner;
    
    RadixValidator(UnitValueField vc)
    {
	owner = vc;
    }

    private void showError(String msg)
    {
	if (owner.name != null)
	    msg = owner.name + ": " + msg;
	owner.status.showError(msg, new Action[0]);
    }

    @Override
    public final String validate(String text, boolean partial)
    {
	// Live edits only clear the status; the full parse waits for a call with partial false.
	if (partial)
	{
	    if (owner.status != null)
		owner.status.clear();
	    return text; // Already tested
	}

	// Not validated yet - parse and validate the value.

	if (text.equals(""))
	{
	    if (owner.required)
		return "";
	    showError("Value missing");
	    return null;
	}
	else try
	{
	    if (owner.radix == 10
	      || owner.radix == 0)
	    {
		Value v = owner.unit.getType().parse(text
		  , owner.minValue
		  , owner.maxValue
		  , owner.radix == 10
		  );
		if (owner.status != null)
		    owner.status.clear();
		return v.formatRange(
		  owner.minValue,
		  owner.maxValue,
		  owner.radix == 10);
	    }
	    else // Radix base
	    {
		Value v = owner.unit.getType().parse(text, owner.radix);
		if (owner.status != null)
		    owner.status.clear();
		return v.formatRadix(owner.radix);
	    }

	}
	catch (CsvSyntaxException ex)
	{
	    // Parse errors go to the field's status panel, prefixed with the field name when it has
	    // one.
	    showError(ex.getMessage());
	    return null;
	}
    }
}
