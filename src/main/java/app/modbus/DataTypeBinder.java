/*
 * Stores a parsed data-type name in the editor as a Unit, mapping "discrete" to Unit.int1 and
 * passing every other name to Unit.valueOf.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import xmlconfig.ValueSink;

final class DataTypeBinder implements ValueSink {
    private CommandEditor editor;

    DataTypeBinder(CommandEditor commandEditor) {
        this.editor = commandEditor;
    }

    @Override
    public final void accept(Object obj) throws CsvSyntaxException {
        String str = (String) obj;
        try {
            if (str.equals("discrete")) {
                this.editor.dataType = Unit.int1;
            } else {
                this.editor.dataType = Unit.valueOf(str);
            }
        } catch (IllegalArgumentException e) {
            throw new CsvSyntaxException(e.getMessage());
        }
    }
}
