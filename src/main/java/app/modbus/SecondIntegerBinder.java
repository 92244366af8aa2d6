/*
 * Parser sink that stores the Integer it receives as the command editor's address.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class SecondIntegerBinder implements ValueSink {
    private CommandEditor editor;

    SecondIntegerBinder(CommandEditor commandEditor) {
        this.editor = commandEditor;
    }

    @Override
    public final void accept(Object obj) {
        this.editor.address = (Integer) obj;
    }
}
