/*
 * Parses a list of commands. childFor picks a parser for each command element by its tag name and
 * hands it a shared CommandSelectionListener, plus the useExtended flag for most tags. finish then
 * fires a contents-changed event on the CommandList and calls its loadFinished.
 */
package app.modbus;

import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/**
 * Maps each command element name to its parser. The keys must match the getCommandName values
 * written out, such as "cmd_raw".
 */
final class CommandSelector extends ValueParser {
    CommandSelector(CommandList list, boolean flag) {
        owner = list;
        useExtended = flag;
        // One listener, built once, receives every command that any child parser produces.
        listener = new CommandSelectionListener(this, list);
    }

    @Override
    public final ValueParser childFor(String base) {
        // Tags cmd_read, cmd_write and cmd_custom get parsers without the useExtended flag, and
        // every later tag receives it. Each comparison is exact and case-sensitive.
        if (base.equals("cmd_read")) {
            return new RegisterElementHandler(listener);
        }
        if (base.equals("cmd_write")) {
            return new NamedCommandElement(listener);
        }
        if (base.equals("cmd_custom")) {
            return new WriteCommandElement(listener, useExtended);
        }
        if (base.equals("cmd_raw")) {
            return new CommandParser(listener, useExtended);
        }

        // The numbered tags handled are cmd_1 to cmd_8, cmd_11, cmd_15, cmd_16, cmd_17, cmd_22,
        // cmd_23 and cmd_43. Any other number falls through to null.
        if (base.equals("cmd_1")) {
            return new RegisterRequestNode(listener, useExtended);
        }
        if (base.equals("cmd_2")) {
            return new ReadRequestBuilder(listener, useExtended);
        }
        if (base.equals("cmd_3")) {
            return new CommandParser2(listener, useExtended);
        }
        if (base.equals("cmd_4")) {
            return new CommandEditor(listener, useExtended);
        }
        if (base.equals("cmd_5")) {
            return new WriteRequestNode(listener, useExtended);
        }
        if (base.equals("cmd_6")) {
            return new RegisterWriteBuilder(listener, useExtended);
        }
        if (base.equals("cmd_7")) {
            return new CompareValuesBuilder(listener, useExtended);
        }
        if (base.equals("cmd_8")) {
            return new ReadRequestNode(listener, useExtended);
        }
        if (base.equals("cmd_11")) {
            return new CompareNode(listener, useExtended);
        }
        if (base.equals("cmd_15")) {
            return new ReadWriteCommand(listener, useExtended);
        }
        if (base.equals("cmd_16")) {
            return new CommandBuilder(listener, useExtended);
        }
        if (base.equals("cmd_17")) {
            return new ReadCommandElement(listener, useExtended);
        }
        if (base.equals("cmd_22")) {
            return new ModbusCommandBuilder(listener, useExtended);
        }
        if (base.equals("cmd_23")) {
            return new WriteMultipleBuilder(listener, useExtended);
        }
        if (base.equals("cmd_43")) {
            return new ObjectRequestNode(listener, useExtended);
        } else {
            // Returns null for any tag not listed above.
            return null;
        }
    }

    @Override
    public final void finish() {
        // The contents-changed event uses the index range -1 to 0 and fires before loadFinished
        // runs.
        owner.dataEvents.fireContentsChanged(owner, -1, 0);
        owner.loadFinished();
    }

    private final ValueSink listener;
    private final boolean useExtended;
    final CommandList owner;
}
