/*
 * Parser sink that stores the Integer it receives as the command editor's slave ID.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class FirstIntegerBinder implements ValueSink {
    private CommandEditor editor;

    FirstIntegerBinder(CommandEditor commandEditor) {
        this.editor = commandEditor;
    }

    @Override
    public final void accept(Object obj) {
        this.editor.slaveId = (Integer) obj;
    }
}
