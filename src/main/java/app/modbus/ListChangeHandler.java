/*
 * Resets the owning CommandEditorPanel's selection on one kind of contents change, and ignores
 * added and removed intervals.
 */
package app.modbus;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/* package */
final class ListChangeHandler implements ListDataListener
{
	private CommandEditorPanel owner;

	/* package */
	ListChangeHandler(CommandEditorPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void intervalAdded(ListDataEvent event)
	{
	}

	@Override
	public void intervalRemoved(ListDataEvent event)
	{
	}

	@Override
	public void contentsChanged(ListDataEvent event)
	{
		int index0 = event.getIndex0();
		int index1 = event.getIndex1();
		// Only a negative first index together with a second index of zero triggers the reset;
		// e.g. (-1, 0) resets, while (-1, -1) does not.
		if (index0 < 0 && index1 == 0)
			owner.resetSelection();
	}
}
