/*
 * Renders grid cells with the base tooltip renderer, then recolours each cell's background to flag
 * mismatches.
 */
package app.modbus;

import java.awt.Component;

import javax.swing.JTable;

import app.ui.TooltipCellRenderer;
import app.ui.UiSupport;

final class MismatchCellRenderer extends TooltipCellRenderer {
	private DataView owner;
	private RegisterTableModel model;

	MismatchCellRenderer(DataView owner, RegisterTableModel model) {
		this.owner = owner;
		this.model = model;
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Component result;

		result = super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);

		// The error background shows only while the view's showMismatches flag is on and the
		// model's isValid returns true. Every other cell is reset to the field background, because
		// the renderer component is reused across cells.
		result.setBackground(
				owner.showMismatches && model.isValid(row, column)
				? UiSupport.errorBackground
				: UiSupport.fieldBackground);

		return result;
	}
}
