/*
 * Posts a status message, then deletes the register rows selected in the register view, reporting
 * through the same status bar.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ApplyAction3 extends AbstractAction {
	private DeleteSelectedAction filefirst;
	
	ApplyAction3(DeleteSelectedAction filefirst, String title) {
		super(title);
		this.filefirst = filefirst;
	}
	
	public final void actionPerformed(ActionEvent e) {
		filefirst.app.statusBar.showPlain("1");
		filefirst.app.registerView.deleteSelected(filefirst.app.statusBar);
	}
}
