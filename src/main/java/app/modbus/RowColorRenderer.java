package app.modbus;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import app.ui.TooltipCellRenderer;
import app.ui.UiSupport;

/** Renderer for rows in command table.
 */
final class RowColorRenderer extends TooltipCellRenderer {

    private CommandPanel commands;

    /** Create renderer for rows in command table.
     *
     * @param commands component requiring rendering service.
     */
    RowColorRenderer (CommandPanel commands) {

        this.commands = commands;

    }

    /** Get component for rendering cell.
     * The background of the component depends on whether the command
     * at the specified row is highlighted, selected, or otherwise.
     * The function name and signature are defined by the JDK.
     *
     * @param table table owning cell.
     *
     * @param value value for cell.
     *
     * @param selected true if the cell is selected.
     *
     * @param focused true if the cell has keyboard focus.
     *
     * @param row row number of cell in table.
     *
     * @param column column number of cell in table.
     *
     * @return component rendering cell.
     */
    @Override
    public final Component getTableCellRendererComponent (
    JTable table,
    Object value,
    boolean selected,
    boolean focused,
    int row,
    int column) {

        Component result =
            super.getTableCellRendererComponent (
                table,
                value,
                selected,
                focused,
                row,
                column);

        // Priority: a highlighted error cell wins, then a selected row, then a row in the selected
        // range, then the normal background.
        Color background =
            commands.commandModel.getHighlight ().get () == commands.commandModel.getCommand (row)
                ? UiSupport.errorBackground
                : selected
                    ? UiSupport.selectionBackground
                    : (commands.moving
                        && (row >= commands.moveStart)
                        && (row <= commands.moveEnd))
                        ? UiSupport.disabledBackground
                        : UiSupport.fieldBackground;

        result.setBackground (background);

        return result;

    }

}
