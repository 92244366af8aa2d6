/*
 * Adds, edits and deletes registers through the configuration pages and the main window's actions,
 * with every Swing step run on the event thread. Helpers find the page on show by climbing from
 * the settings panel's current button to the card of a CardLayout. They find fields in it by
 * tooltip, set the text and commit it with an action event. The single test runs in a fixed order,
 * each step checked against the register list: two adds, a refused duplicate, an edit of row 0, a
 * confirmed delete of row 1 and a confirmed Delete All.
 */
package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uk.co.norrotec.util.Unit;

/**
 * Add, Edit, Delete and Delete All through the pages and actions a user works with, once
 * registration has allowed the run.
 */
class RegisterPagesTest {

	private MainFrame main;

	@BeforeAll
	static void home() throws Exception {
		Gui.tempHome();
	}

	@AfterEach
	void close() throws Exception {
		// Closes the window after the test, including when an assertion failed partway.
		Gui.close(main);
	}

	/** The page shown in the configuration window: the card that holds its main button. */
	private Container currentPage() {
		Component c = main.runner.settingsPanel.getCurrentButton();
		// Stops at the component whose parent uses CardLayout, which is the card holding the
		// button; the loop assumes such an ancestor exists.
		while (!(c.getParent().getLayout() instanceof CardLayout))
			c = c.getParent();
		return (Container) c;
	}

	/**
	 * Searches depth first and returns the first component of the given type whose tooltip matches
	 * exactly, or null when none does.
	 */
	private static <T extends JComponent> T byTooltip(Container root, String tooltip, Class<T> type) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && tooltip.equals(((JComponent) child).getToolTipText()))
				return type.cast(child);
			if (child instanceof Container) {
				T found = byTooltip((Container) child, tooltip, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private void type(String tooltip, String text) {
		JTextField field = byTooltip(currentPage(), tooltip, JTextField.class);
		assertNotNull(field, tooltip);
		field.setText(text);
		// Enter commits the typed text, as a user ends an entry.
		field.postActionEvent();
	}

	private void choose(String tooltip, String item) {
		// Selects by comparing each item's String.valueOf with the given text; with no match the
		// selection is left unchanged.
		JComboBox<?> combo = byTooltip(currentPage(), tooltip, JComboBox.class);
		for (int i = 0; i < combo.getItemCount(); ++i)
			if (item.equals(String.valueOf(combo.getItemAt(i))))
				combo.setSelectedIndex(i);
	}

	@Test
	void addEditDeleteAndDeleteAll() throws Exception {
		main = Gui.startBehindRegistration(true);

		Gui.onEdt(() -> {
			assertTrue(main.addRegisterAction.isEnabled());
			main.addRegisterAction.actionPerformed(null);
			// Each page field is found by its tooltip, so a changed tooltip breaks the lookup here
			// and not the page.
			type("Address of register", "100");
			type("Optional name for register", "Temperature");
			type("Value in register", "215");
			// Commits the first register; the second page is never given an address, yet register
			// 101 is found later, so the page after an add offers 101.
			main.runner.settingsPanel.getCurrentButton().doClick();
			choose("Type and size of value", "Float 32");
			type("Optional name for register", "Setpoint");
			type("Value in register", "21.5");
			// Toggles the writable box, which starts cleared, as the isWritable assertion below
			// relies on.
			byTooltip(currentPage(), "Whether value can written to by master", AbstractButton.class).doClick();
			main.runner.settingsPanel.getCurrentButton().doClick();
			return null;
		});
		// An address already in use is refused on the page, and nothing is added.
		String refused = Gui.onEdt(() -> {
			// The same address again: the page must show the refusal and the register count must
			// stay at two.
			type("Address of register", "100");
			main.runner.settingsPanel.getCurrentButton().doClick();
			return Gui.text(currentPage());
		});
		assertTrue(refused.contains("Address 100 is already used"), refused);
		Register first = Gui.onEdt(() -> main.registers.getRegister(100));
		Register second = Gui.onEdt(() -> main.registers.getRegister(101));
		assertEquals(2, main.registers.size());
		assertEquals("Temperature", first.getName());
		assertEquals(Unit.int16, first.getType());
		// Typed as plain 215, the first register keeps the int16 type and reads back as 215.
		assertEquals(215L, first.get().asLong());
		assertEquals(Unit.float32, second.getType());
		assertEquals(21.5, second.get().asDouble());
		assertTrue(second.isWritable());

		Gui.onEdt(() -> {
			main.registerView.table.setRowSelectionInterval(0, 0);
			// Edits the register selected in row 0, the one at 100, since the table lists
			// registers in address order.
			main.editRegisterAction.actionPerformed(null);
			type("Optional name for register", "Inside");
			type("Optional unit for value", "degC");
			main.runner.settingsPanel.getCurrentButton().doClick();
			return null;
		});
		assertEquals("Inside", first.getName());
		assertEquals("degC", first.getUnit());

		Gui.onEdt(() -> {
			main.registerView.table.setRowSelectionInterval(1, 1);
			main.deleteRegistersAction.actionPerformed(null);
			// Deletion waits for a Delete button in the status bar; the register only goes once it
			// is clicked.
			Gui.button(main.statusBar, "Delete").doClick();
			return null;
		});
		assertEquals(1, main.registers.size());
		assertEquals(first, main.registers.registerAt(0));
		assertTrue(Gui.text(main.statusBar).contains("Register 101 deleted"), Gui.text(main.statusBar));

		Gui.onEdt(() -> {
			assertTrue(main.deleteAllRegistersAction.isEnabled());
			main.deleteAllRegistersAction.actionPerformed(null);
			// Delete All asks first and removes nothing until the status bar's Delete is clicked.
			assertTrue(Gui.text(main.statusBar).contains("Delete ALL registers?"));
			Gui.button(main.statusBar, "Delete").doClick();
			return null;
		});
		assertEquals(0, main.registers.size());
		// The table's row count is read on the event thread and must also drop to zero.
		assertEquals(0, (int) Gui.onEdt(() -> main.registerView.table.getRowCount()));
	}
}
