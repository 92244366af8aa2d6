/*
 * Menu action that builds a help action for the "manual" topic on each invocation and forwards the
 * triggering event to it.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ManualTriggerAction extends AbstractAction {

    private MainFrame owner;

    ManualTriggerAction(MainFrame owner, String text) {
	super(text);
	this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
	owner.helpViewer.createHelpAction("manual").actionPerformed(ev);
    }
}
