/*
 * Wraps a combo box over the owner's list adapter as a labelled input control for choosing a saved
 * Modbus command. Reading the value, setting it and adding listeners all go through the owner's
 * shared selection property, so this control and any other user of that selection always see the
 * same command.
 */
package app.modbus;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

import app.events.ChangeListener;
import app.ui.TextInputControl;
import app.ui.UiSupport;

/**
 * Presents a user interface for selecting a Modbus command.
 * 
 * <p>A command selector allows one of the saved Modbus commands to
 * be chosen.
 */
public final class CommandSelector2 extends TextInputControl {

    final CommandList owner;
    private JComboBox combo;

    CommandSelector2(CommandList owner) {

        this.owner = owner;
        
        combo = new JComboBox<>(owner.listAdapter);
        init(combo, "Command");
        Dimension d = combo.getPreferredSize();
        // Keeps the combo's natural height but fixes its width to twenty characters, so long
        // command names do not widen the form.
        combo.setPreferredSize(new Dimension(
            UiSupport.measureChars(20), d.height));
        // The existing renderer is handed to the tooltip renderer together with this control and
        // its owner.
        ListCellRenderer oldRenderer = combo.getRenderer();
        combo.setRenderer(new TooltipCellRenderer2(this, owner, oldRenderer));
        
        setTooltip("Select saved Modbus command");
        setMnemonic(KeyEvent.VK_C);
    }

    @Override
    public final void addListener(ChangeListener l) {
        owner.selection.addListener(l);
    }

    @Override
    public final CommandState getValue() {
        // The selection must hold a CommandState or null; any other object fails this cast.
        return (CommandState) owner.selection.get();
    }

    @Override
    public final void setValue(Object v) {
        CommandState cmd = (CommandState) v;
        owner.selection.set(cmd);
    }
}
