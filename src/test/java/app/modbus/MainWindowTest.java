/*
 * Starts one main window for the whole class, as an unregistered user would, and checks what a
 * user first meets: menus, tool bar, status bar, register table and which actions are on. Every
 * test shares the static main, so the tests that change a column, the tool tips or the look and
 * feel switch it back before they end. Swing calls and their asserts run inside Gui.onEdt, which
 * carries failures from the event thread back to the test. One test starts the real program
 * through Main.main and expects the registration window before anything else.
 */
package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start and the main window.
 */
class MainWindowTest {

	/**
	 * Created once in start and used by every test, so each test must leave it as it found it.
	 */
	static MainFrame main;

	@BeforeAll
	static void start() throws Exception {
		Gui.tempHome();
		// false starts the program as when the user goes on unregistered.
		main = Gui.startBehindRegistration(false);
	}

	@AfterAll
	static void close() throws Exception {
		Gui.onEdt(() -> {
			main.frame.dispose();
			return null;
		});
	}

	@Test
	void mainWindowShowsCompleteAndNotConnected() throws Exception {
		Gui.onEdt(() -> {
			assertTrue(main.frame.isShowing());
			JMenuBar bar = main.frame.getJMenuBar();
			List<String> menus = new ArrayList<>();
			for (int i = 0; i < bar.getMenuCount(); i++)
				menus.add(bar.getMenu(i).getText());
			// Other tests reach Help as menu 4, which holds only while this order holds.
			assertEquals(List.of("File", "Edit", "View", "Action", "Help"), menus);
			// Gui.toolBarButton takes the first tool bar it finds, so exactly one is expected.
			assertEquals(1, Gui.find(main.frame.getContentPane(), JToolBar.class).size());
			assertTrue(main.statusBar.isShowing());
			assertTrue(main.registerView.table.isShowing());

			// A new program: not connected, no registers, nothing selected.
			assertTrue(main.runAction.isEnabled());
			assertFalse(main.runToggleButton.isSelected());
			assertTrue(main.pollAction.isEnabled());
			assertFalse(main.readAction.isEnabled());
			assertFalse(main.writeAction.isEnabled());
			assertFalse(main.pollOnceAction.isEnabled());
			assertTrue(main.loadConfigAction.isEnabled());
			assertTrue(main.importRegistersAction.isEnabled());
			assertTrue(main.addRegisterAction.isEnabled());
			assertFalse(main.editRegisterAction.isEnabled());
			assertFalse(main.deleteRegistersAction.isEnabled());
			assertFalse(main.deleteAllRegistersAction.isEnabled());
			return null;
		});
	}

	@Test
	void viewColumnsShowsAndHidesAColumnHiddenAtStart() throws Exception {
		Gui.onEdt(() -> {
			// The loop keeps the last item titled Columns; getItem returns null for separators,
			// hence the null check.
			JMenu columns = null;
			for (int i = 0; i < main.viewMenu.getItemCount(); i++)
				if (main.viewMenu.getItem(i) != null && "Columns".equals(main.viewMenu.getItem(i).getText()))
					columns = (JMenu) main.viewMenu.getItem(i);
			assertNotNull(columns);
			JCheckBoxMenuItem unit = null;
			for (int i = 0; i < columns.getItemCount(); i++)
				if ("Unit".equals(columns.getItem(i).getText()))
					unit = (JCheckBoxMenuItem) columns.getItem(i);
			// At start the table and the menu agree: Unit is neither ticked nor shown.
			assertFalse(unit.isSelected());
			// An index of -1 means the table has no Unit column at all.
			assertEquals(-1, headers().indexOf("Unit"));
			int shown = main.registerView.table.getColumnCount();

			unit.doClick();
			assertEquals(shown + 1, main.registerView.table.getColumnCount());
			// Unit is inserted right after Value rather than at the end, and later columns are
			// ignored through subList.
			assertEquals(List.of("Address", "Name", "Value", "Unit"), headers().subList(0, 4));
			// The click reaches the model's column setting, not only the table.
			assertTrue((Boolean) main.appModel.getColumns().getValue("unit").get());

			// The second click restores the start state for the other tests sharing main.
			unit.doClick();
			assertEquals(shown, main.registerView.table.getColumnCount());
			return null;
		});
	}

	/**
	 * Header values in the column model's order, which is the order the user sees.
	 */
	private static List<Object> headers() {
		List<Object> headers = new ArrayList<>();
		for (int i = 0; i < main.registerView.table.getColumnCount(); i++)
			headers.add(main.registerView.table.getColumnModel().getColumn(i).getHeaderValue());
		return headers;
	}

	@Test
	void manualOpensTheHelpViewer() throws Exception {
		Gui.onEdt(() -> {
			// Index 4 is Help by the order checked in mainWindowShowsCompleteAndNotConnected, and
			// item 0 is the manual.
			JMenu help = main.frame.getJMenuBar().getMenu(4);
			help.getItem(0).doClick();
			return null;
		});
		// The help window may show after the click returns, so waitFor polls for up to 10 s.
		assertTrue(Gui.waitFor(() -> Gui.frame(main.appInfo.getName() + " - Help") != null));
	}

	@Test
	void tooltipsToggle() throws Exception {
		Gui.onEdt(() -> {
			// Assumes item 1 of View is the tool tip check box; any other item fails the cast.
			JCheckBoxMenuItem tips = (JCheckBoxMenuItem) main.viewMenu.getItem(1);
			// ToolTipManager is shared by the whole JVM, so the second click puts it back.
			boolean before = javax.swing.ToolTipManager.sharedInstance().isEnabled();
			tips.doClick();
			assertEquals(!before, javax.swing.ToolTipManager.sharedInstance().isEnabled());
			assertEquals(!before, tips.isSelected());
			tips.doClick();
			assertEquals(before, javax.swing.ToolTipManager.sharedInstance().isEnabled());
			return null;
		});
	}

	@Test
	void lafOptionNimbusSetsNimbus() throws Exception {
		Gui.onEdt(() -> {
			MainFrame.setLookAndFeel(main, "nimbus");
			assertEquals("Nimbus", javax.swing.UIManager.getLookAndFeel().getID());
			// Switching back to Metal leaves the other tests with the look and feel they expect.
			MainFrame.setLookAndFeel(main, "metal");
			assertEquals("Metal", javax.swing.UIManager.getLookAndFeel().getID());
			return null;
		});
	}

	@Test
	void realStartOpensTheRegistrationDialogFirst() throws Exception {
		// Starts a second, real program next to the shared one.
		Main.main(new String[0]);
		try {
			assertTrue(Gui.waitFor(() -> registrationWindow() != null));
			Gui.onEdt(() -> {
				// Nothing of the program shows before registration has decided.
				for (Window w : Window.getWindows())
					if (w instanceof JFrame && w != main.frame && w.isShowing())
						assertFalse(((JFrame) w).getTitle().endsWith("Examplesoft"));
				return null;
			});
		} finally {
			// Disposes the registration window even when an assert failed, so it does not stay
			// open for later tests.
			Gui.onEdt(() -> {
				Window w = registrationWindow();
				if (w != null)
					w.dispose();
				return null;
			});
		}
	}

	private static Window registrationWindow() {
		for (Window w : Window.getWindows()) {
			// Only dialogs and frames have titles; other windows count as "", and a null title is
			// skipped.
			String title = w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle()
					: w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : "";
			if (w.isShowing() && title != null && title.contains("Registration"))
				return w;
		}
		return null;
	}
}
