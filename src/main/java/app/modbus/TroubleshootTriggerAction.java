package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action that fires the trigger registered as "troubleshoot".
 */
final class TroubleshootTriggerAction extends AbstractAction {

    private ModbusApplication owner;

    TroubleshootTriggerAction(ModbusApplication owner, String text) {
	super(text);
	this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
	owner.triggers.trigger("troubleshoot");
    }
}
