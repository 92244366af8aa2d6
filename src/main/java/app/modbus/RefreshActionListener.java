/*
 * Button listener that resets the register-entry panel's fields through resetFields each time its
 * action fires.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {

    private RegisterAddPanel owner;

    RefreshActionListener(RegisterAddPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        owner.resetFields();
    }

}
