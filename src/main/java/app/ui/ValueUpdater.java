/*
 * Runnable that sets the browser's scroll bar to the given value, if any, then restores the page
 * view's default cursor.
 */
package app.ui;

import java.awt.Cursor;

final class ValueUpdater implements Runnable
{
    private Integer value;
    private HelpBrowser owner;

    ValueUpdater(HelpBrowser o, Integer v)
    {
	owner = o;
	value = v;
    }

    @Override
    public final void run()
    {
	if (value != null)
	    owner.scrollBar.setValue(value);
	owner.pageView.setCursor(Cursor.getDefaultCursor());
    }
}
