/*
 * On any change event, fires a contents-changed notification through the combo model's owner,
 * passing -1 for both indices rather than a specific range.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class RefreshHandler2 implements ChangeListener
{
    private RegisterComboModel view;

    RefreshHandler2(final RegisterComboModel view,
                    final CommandList list)
    {
        this.view = view;
    }

    @Override
    public final void onChange(final ChangeEvent event)
    {
        view.owner.dataEvents.fireContentsChanged(view.owner, -1, -1);
    }
}
