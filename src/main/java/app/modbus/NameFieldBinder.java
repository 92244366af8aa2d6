/*
 * Parser sink that stores a command name in the editor.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class NameFieldBinder implements ValueSink {
    private CommandEditor editor;

    NameFieldBinder(CommandEditor commandEditor) {
        this.editor = commandEditor;
    }

    @Override
    public final void accept(Object obj) throws CsvSyntaxException {
        String str = (String) obj;
        // An empty name is rejected with a CsvSyntaxException, and the editor keeps its previous
        // name.
        if (str.equals("")) {
            throw new CsvSyntaxException("Name missing");
        }
        this.editor.name = str;
    }
}
