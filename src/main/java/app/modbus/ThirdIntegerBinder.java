/*
 * Parser sink that stores the Integer it receives as the command editor's count.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class ThirdIntegerBinder implements ValueSink {
    private CommandEditor editor;

    ThirdIntegerBinder(CommandEditor commandEditor) {
        this.editor = commandEditor;
    }

    @Override
    public final void accept(Object obj) {
        this.editor.count = (Integer) obj;
    }
}
