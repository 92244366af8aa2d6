/*
 * Menu action that builds a help action for the "troubleshoot" topic on each invocation and
 * forwards the triggering event to it.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TroubleshootTriggerAction extends AbstractAction {

    private MainFrame owner;

    TroubleshootTriggerAction(MainFrame owner, String text) {
	super(text);
	this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
	owner.helpViewer.createHelpAction("troubleshoot").actionPerformed(ev);
    }
}
