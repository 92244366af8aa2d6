package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the mode selector to "2" before triggering, so the send always runs in that mode.
 */
final class SendAction extends AbstractAction {
    private SendActions owner;

    SendAction(SendActions actions, String s) {
        super(s);

        owner = actions;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        owner.frame.modeSelector.select("2");
        owner.frame.controller.trigger();
    }
}
