package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.ui.TreeHost;
import slave.ModbusSlave;
import uk.co.norrotec.util.Unit;

/**
 * The Settings pages of the configuration window, used the way a user does, once
 * registration has allowed the run, against the slave stand-in.
 */
class ConfigWindowTest {

	ModbusSlave slave;
	/**
	 * Set only by the serial test; Gui.stop is handed null otherwise.
	 */
	Process ptyPair;
	MainFrame main;
	/**
	 * The register at address 100 added in start(), read by Gui.runAndRead.
	 */
	Register register;

	@BeforeAll
	static void home() throws Exception {
		Gui.tempHome();
	}

	@BeforeEach
	void start() throws Exception {
		slave = new ModbusSlave("tcp", "0");
		main = Gui.startBehindRegistration(false);
		Gui.onEdt(() -> {
			ProtocolSettings slaveInterface = main.appModel.getSlaveInterface();
			// fireChanged is called after both socket settings are set, so listeners are told once
			// with host and port already updated.
			slaveInterface.getSocketSettings().setRemoteHost("127.0.0.1");
			slaveInterface.getSocketSettings().setRemotePort(slave.getPort());
			slaveInterface.fireChanged();
			// No retries, so a failed read is not repeated.
			main.appModel.getGeneralSettings().getRetriesProperty().set(0);
			register = Gui.addSelected(main, 100);
			return null;
		});
	}

	@AfterEach
	void stop() throws Exception {
		Gui.stop(main, slave, ptyPair);
	}

	// ------------------------------------------------------------------ the pages

	/** Opens the configuration window at a page and returns that page's card (on the event thread). */
	private Container page(String key) {
		// Must run on the event thread; the card is the ancestor of the current tree button whose
		// parent uses CardLayout.
		main.runner.showPage(key);
		Component c = main.runner.settingsPanel.getCurrentButton();
		while (!(c.getParent().getLayout() instanceof CardLayout))
			c = c.getParent();
		return (Container) c;
	}

	/** The control a label names on the page. */
	private static JComponent field(Container page, String label) {
		// Callers pass the label text with its colon; check boxes carry their own text and are
		// matched next.
		for (JLabel l : Gui.find(page, JLabel.class))
			if (label.equals(l.getText()) && l.getLabelFor() != null && l.isShowing())
				return (JComponent) l.getLabelFor();
		for (JCheckBox box : Gui.find(page, JCheckBox.class))
			if (label.equals(box.getText()))
				return box;
		throw new AssertionError("no field " + label);
	}

	/**
	 * Labels are skipped, since a label may share the tooltip of the field it names.
	 */
	private static JComponent byTooltip(Container page, String tooltip) {
		for (JComponent c : Gui.find(page, JComponent.class))
			if (!(c instanceof JLabel) && c.isShowing() && tooltip.equals(c.getToolTipText()))
				return c;
		throw new AssertionError("no field with tooltip " + tooltip);
	}

	/** Types the text into a field and presses Enter. */
	private static void type(JComponent field, String text) {
		((JTextField) field).setText(text);
		((JTextField) field).postActionEvent();
	}

	/**
	 * Only showing labels are gathered, so hidden cards add nothing.
	 */
	private static String messages(Container page) {
		StringBuilder text = new StringBuilder();
		for (JLabel l : Gui.find(page, JLabel.class))
			if (l.isShowing() && l.getText() != null)
				text.append(l.getText()).append('\n');
		return text.toString();
	}

	// ------------------------------------------------------------------ the tree

	@Test
	void sectionRowsPassTheSelectionOnToAPage() throws Exception {
		Gui.onEdt(() -> {
			TreeHost tree = main.runner.settingsPanel;
			page("master");
			// Activating a section row passes on to a page: registers to register.add, settings to
			// general.
			tree.activate("registers");
			assertEquals("register.add", tree.getCurrentKey());
			tree.activate("settings");
			assertEquals("general", tree.getCurrentKey());
			// Showing the general page makes its Apply the window's default button.
			assertEquals(Gui.button(page("general"), "Apply"), main.runner.frame.getRootPane().getDefaultButton());
			return null;
		});
	}

	@Test
	void windowAsPackedFitsA1280x1024Screen() throws Exception {
		Gui.onEdt(() -> {
			java.awt.Dimension size = ((java.awt.Window) main.runner.frame).getSize();
			assertTrue(size.width <= 1280 && size.height <= 1024, size.toString());
			return null;
		});
	}

	// ------------------------------------------------------------------ General

	@Test
	void generalPageSetsTheSlaveIdOfTheNextRead() throws Exception {
		Gui.onEdt(() -> {
			Container general = page("general");
			// Each field is committed in turn; Apply turns on after an edit and off once applied.
			type(field(general, "Slave ID:"), "7");
			type(field(general, "Response Timeout:"), "700");
			JButton apply = Gui.button(general, "Apply");
			assertTrue(apply.isEnabled(), "Apply enabled after an edit");
			apply.doClick();
			assertFalse(apply.isEnabled(), "Apply off once applied");
			return null;
		});
		SessionSettings general = main.appModel.getGeneralSettings();
		assertEquals(7, general.getSlaveIdProperty().get());
		assertEquals(700, general.getReplyTimeoutProperty().get());

		slave.holdingRegisters[100] = 55;
		Gui.runAndRead(main, "55");
		// The next read carries the unit ID 7 set on the page.
		assertEquals(7, slave.lastUnit);
	}

	@Test
	void generalPageResetBringsBackTheStoredValues() throws Exception {
		Gui.onEdt(() -> {
			Container general = page("general");
			JComponent slaveId = field(general, "Slave ID:");
			type(slaveId, "9");
			JButton reset = Gui.button(general, "Reset");
			assertTrue(reset.isEnabled());
			// Reset brings back the stored 1 and turns Apply off again.
			reset.doClick();
			assertEquals("1", ((JTextComponent) slaveId).getText());
			assertFalse(Gui.button(general, "Apply").isEnabled());
			return null;
		});
		assertEquals(1, main.appModel.getGeneralSettings().getSlaveIdProperty().get());
	}

	@Test
	void generalPageRefusesASlaveIdOutOfRange() throws Exception {
		Gui.onEdt(() -> {
			Container general = page("general");
			type(field(general, "Slave ID:"), "300");
			JButton apply = Gui.button(general, "Apply");
			assertFalse(apply.isEnabled(), "Apply stays off");
			// doClick on a disabled button does nothing, so the message naming 255 comes from
			// checking the typed 300, and the stored 1 remains.
			apply.doClick();
			assertTrue(messages(general).contains("255"), messages(general));
			return null;
		});
		assertEquals(1, main.appModel.getGeneralSettings().getSlaveIdProperty().get());
	}

	// ------------------------------------------------------------------ Interface

	@Test
	void interfacePageSwitchesToSerialRtu() throws Exception {
		// The TCP slave is replaced by one on the first pty of a connected pair; the window is
		// given the second.
		slave.close();
		List<String> ptys = new ArrayList<>();
		ptyPair = Gui.ptyPair(ptys);
		slave = new ModbusSlave("rtu", ptys.get(0));
		slave.holdingRegisters[100] = 321;
		Gui.onEdt(() -> {
			Container iface = page("slave_interface");
			JComboBox<?> type = (JComboBox<?>) field(iface, "Interface Type:");
			// Items are compared by their text, ignoring case.
			for (int i = 0; i < type.getItemCount(); ++i)
				if (String.valueOf(type.getItemAt(i)).equalsIgnoreCase("serial"))
					type.setSelectedIndex(i);
			JButton apply = Gui.button(iface, "Apply");
			assertTrue(apply.isEnabled(), "Apply enabled after switching");
			// The port box is editable, so the name is typed into its editor.
			JComboBox<?> port = (JComboBox<?>) byTooltip(iface, "Name of serial port");
			((JTextField) port.getEditor().getEditorComponent()).setText(ptys.get(1));
			apply.doClick();
			return null;
		});
		ProtocolSettings settings = main.appModel.getSlaveInterface();
		assertEquals("serial", settings.getInterfaceName());
		assertEquals("rtu", settings.getPacketName());
		assertEquals(ptys.get(1), settings.getSerialSettings().getPortName());

		Gui.runAndRead(main, "321");
		Gui.stopRun(main);
	}

	// ------------------------------------------------------------------ Address Mapping

	@Test
	void addressMappingBaseMovesTheMessageAddressOfARead() throws Exception {
		slave.holdingRegisters[100] = 1;
		// With base 100, register 100 is sent as message address 0, so the read shows 4321 from
		// slot 0 and not the 1 in slot 100.
		slave.holdingRegisters[0] = 4321;
		Gui.onEdt(() -> {
			Container mapping = page("address_mapping");
			type(byTooltip(mapping, "Base address of Holding Register address range"), "100");
			JButton apply = Gui.button(mapping, "Apply");
			assertTrue(apply.isEnabled());
			apply.doClick();
			assertFalse(apply.isEnabled());
			return null;
		});
		assertEquals(100, main.appModel.getAddressSettings().getSettings().getHoldingRegisters().getBase());

		Gui.runAndRead(main, "4321");
	}

	// ------------------------------------------------------------------ Big Values

	/** Ticks a check box of the Big Values page and applies it. */
	private void applyBigValue(String option) throws Exception {
		// Ticking a box turns Apply on, and applying turns it off; the page messages explain it if
		// not.
		Gui.onEdt(() -> {
			Container bigValues = page("big_values");
			((JCheckBox) field(bigValues, option)).doClick();
			JButton apply = Gui.button(bigValues, "Apply");
			assertTrue(apply.isEnabled());
			apply.doClick();
			assertFalse(apply.isEnabled(), messages(bigValues));
			return null;
		});
	}

	@Test
	void bigValuesWordOrderChangesHowA32BitRegisterReads() throws Exception {
		Gui.onEdt(() -> {
			// As int32 the register takes two words, 100 and 101; rebuildIndex follows the type
			// change.
			register.setType(Unit.int32);
			main.registers.rebuildIndex();
			return null;
		});
		slave.holdingRegisters[100] = 1;
		slave.holdingRegisters[101] = 2;
		applyBigValue("Word Count");
		// Register 100 as the high word gives 1 * 65536 + 2 = 65538.
		Gui.runAndRead(main, "65538");
		Gui.stopRun(main);

		applyBigValue("Little-endian");
		// With Little-endian ticked the words swap: 2 * 65536 + 1 = 131073.
		Gui.runAndRead(main, "131073");
	}
}
