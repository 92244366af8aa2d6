/*
 * Keeps the command table's selected row in line with the panel's selected command, then refreshes
 * the move actions and buttons from the resulting row.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SelectionSyncListener2 implements ChangeListener
{
	private CommandPanel owner;

	/**
	 * Construct a selection synchronisation listener.
	 *
	 * @param	panel	The command panel
	 */
	SelectionSyncListener2(CommandPanel panel)
	{
		owner = panel;
	}

	/**
	 * Called when the selection changes.
	 */
	public final void onChange(ChangeEvent event)
	{
		int row;
		int modelRow;
		CommandState registers;

		registers = (CommandState)owner.selectedCommand.get();

		// No selected command is represented as row -1, which updateMoveActions then receives.
		if (registers == null)
			modelRow = -1;
		else
			modelRow = owner.commandModel.indexOf(registers);

		row = owner.table.getSelectedRow();

		// Only touches the table when rows differ; e.g. the command at index 3 with row 1 selected
		// selects row 3 and scrolls it into view.
		if (modelRow != row)
		{
			// With nothing selected in the model, the table's currently selected row is
			// deselected.
			if (modelRow < 0)
			{
				owner.table.getSelectionModel().removeSelectionInterval(
										row, row);
			}
			else
			{
				owner.table.getSelectionModel().setSelectionInterval(
										modelRow, modelRow);
				owner.table.scrollRectToVisible(
						owner.table.getCellRect(modelRow, 0, true));
			}
		}
		owner.updateMoveActions(modelRow);
		owner.updateButtons();
	}
}
