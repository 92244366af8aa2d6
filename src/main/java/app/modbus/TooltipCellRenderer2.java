/*
 * Wraps another list cell renderer and gives each row a tooltip, taken from the description of the
 * CommandState at the same index in the owner's commands list.
 */
package app.modbus;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class TooltipCellRenderer2 implements ListCellRenderer {
	private CommandSelector2 owner;
	private ListCellRenderer delegate;

	TooltipCellRenderer2(CommandSelector2 owner,
		CommandList objP,
		ListCellRenderer outer) {
		this.owner = owner;
		delegate = outer;
	}

	@Override
	public final Component getListCellRendererComponent(
		JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus) {
		JComponent comp;
		// The cast expects the delegate to render with a JComponent.
		comp =
			(JComponent) delegate.getListCellRendererComponent(
				list, value, index, isSelected,
				cellHasFocus);
		// The guard skips index -1, which Swing passes when rendering outside any list row, and
		// any index past the commands list; in those cases no tooltip is set here.
		if(index >= 0 && index < owner.owner.commands.size()) {
			CommandState ex =
				(CommandState)
				owner.owner.commands.get(index);
			comp.setToolTipText(
				ex.getDescription());
		}

		return comp;
	}
}
