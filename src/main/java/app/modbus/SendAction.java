/*
 * Named action that, when triggered, shows a plain status message in the application's status bar
 * and then clears the application's registers.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SendAction extends AbstractAction {
    private DeleteAllAction owner;

    SendAction(DeleteAllAction actions, String s) {
        super(s);

        owner = actions;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        owner.app.statusBar.showPlain("2");
        owner.app.registers.clear();
    }
}
