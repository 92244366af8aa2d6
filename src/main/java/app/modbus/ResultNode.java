/*
 * Parses a result element for a command builder. It accepts only an exception child, parsed by
 * ExceptionOutcome into a DisplayModelSetter, and any other name returns null.
 */
package app.modbus;

import xmlconfig.ValueParser;

final class ResultNode extends ValueParser {

    final CommandBuilder builder;

    ResultNode(CommandBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final ValueParser childFor(String name) {
        if (name.equals("exception")) {
            return ExceptionOutcome.createParser(new DisplayModelSetter(this));
        } else {
            return null;
        }
    }
}
