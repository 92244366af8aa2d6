/*
 * Holds one table column's settings and builds the matching Swing TableColumn. Renderer, alignment
 * and editor are set from the constructor arguments, and the initial visibility is recorded in the
 * register panel's value source under the column key.
 */
package app.modbus;

import app.ui.TooltipCellRenderer;
import app.ui.UiSupport;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

final class ColumnDescriptor {
        final int type;
        final String key;
        final String header;
        final int width;
        final Class columnClass;
        boolean editable;
        boolean visible;
        TableColumn column;

        ColumnDescriptor(RegisterPanel registration, int type, String key,
                String header, int width, int chars, int align, TableCellEditor editor,
                Class columnClass, boolean editable, boolean visible) {
            this.type = type;
            this.key = key;
            this.header = header;
            this.width = width;
            this.columnClass = columnClass;
            this.editable = editable;
            this.visible = visible;

            // The type code doubles as the model index, so ResultTableModel's switch on type and
            // Swing's column lookup agree.
            this.column = new TableColumn(type);
            this.column.setHeaderValue(header);
            // Preferred width is measured from the character count, not from the width field.
            this.column.setPreferredWidth(UiSupport.measureChars(chars));

            if (columnClass == String.class) {
                this.column.setCellRenderer(new TooltipCellRenderer());
            }

            // An align value of 2 skips the panel's alignment call and keeps the default
            // alignment.
            if (align != 2) {
                registration.setColumnAlignment(this.column, align);
            }

            if (editor != null) {
                this.column.setCellEditor(editor);
            }

            // The visibility flag is published under the column key so other code can look it up
            // by that key.
            registration.valueSource.putValue(key, visible);
        }
}
