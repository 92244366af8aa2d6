package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.ui.TreeHost;
import slave.ModbusSlave;
import uk.co.norrotec.util.Unit;

/**
 * The Settings pages of the configuration window (issue 9), used the way a user does, once
 * registration has allowed the run, against the slave stand-in.
 */
class ConfigWindowTest {

	ModbusSlave slave;
	Process ptyPair;
	MainFrame main;
	Register register;

	@BeforeAll
	static void home() throws Exception {
		Gui.tempHome();
	}

	@BeforeEach
	void start() throws Exception {
		slave = new ModbusSlave("tcp", "0");
		main = Gui.startBehindRegistration();
		Gui.onEdt(() -> {
			ProtocolSettings slaveInterface = main.appModel.getSlaveInterface();
			slaveInterface.getSocketSettings().setRemoteHost("127.0.0.1");
			slaveInterface.getSocketSettings().setRemotePort(slave.getPort());
			slaveInterface.fireChanged();
			main.appModel.getGeneralSettings().getRetriesProperty().set(0);
			register = new Register(100);
			main.registers.add(register);
			main.registers.rebuildIndex();
			main.registers.getSelection().set(register);
			return null;
		});
	}

	@AfterEach
	void stop() throws Exception {
		Gui.onEdt(() -> {
			main.connectionHandler.stop();
			return null;
		});
		Gui.waitFor(() -> !main.isDirty() && main.isReadOnly());
		Gui.onEdt(() -> {
			main.runner.frame.dispose();
			main.traceWindow.close();
			main.frame.dispose();
			return null;
		});
		slave.close();
		if (ptyPair != null)
			ptyPair.destroy();
	}

	// ------------------------------------------------------------------ the pages

	/** Opens the configuration window at a page and returns that page's card (on the event thread). */
	private Container page(String key) {
		main.runner.showPage(key);
		Component c = main.runner.settingsPanel.getCurrentButton();
		while (!(c.getParent().getLayout() instanceof CardLayout))
			c = c.getParent();
		return (Container) c;
	}

	/** The control a label names on the page. */
	private static JComponent field(Container page, String label) {
		for (JLabel l : Gui.find(page, JLabel.class))
			if (label.equals(l.getText()) && l.getLabelFor() != null && l.isShowing())
				return (JComponent) l.getLabelFor();
		for (JCheckBox box : Gui.find(page, JCheckBox.class))
			if (label.equals(box.getText()))
				return box;
		throw new AssertionError("no field " + label);
	}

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

	private static JButton button(Container page, String text) {
		for (JButton b : Gui.find(page, JButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	private static String messages(Container page) {
		StringBuilder text = new StringBuilder();
		for (JLabel l : Gui.find(page, JLabel.class))
			if (l.isShowing() && l.getText() != null)
				text.append(l.getText()).append('\n');
		return text.toString();
	}

	// ------------------------------------------------------------------ the main window

	private void click(String text) throws Exception {
		Gui.onEdt(() -> {
			for (AbstractButton b : Gui.find(Gui.find(main.frame.getContentPane(), JToolBar.class).get(0),
					AbstractButton.class))
				if (text.equals(b.getText())) {
					assertTrue(b.isEnabled(), text + " enabled");
					b.doClick();
					return null;
				}
			throw new AssertionError("no tool bar button " + text);
		});
	}

	private void run() throws Exception {
		click("Run");
		assertTrue(Gui.waitFor(() -> main.isDirty() && main.readAction.isEnabled()), "connected");
	}

	private void stopRun() throws Exception {
		click("Run");
		assertTrue(Gui.waitFor(() -> !main.isDirty() && main.isReadOnly()), "disconnected");
	}

	private boolean shows(String value) throws Exception {
		return Gui.waitFor(() -> value.equals(main.registerView.table.getModel().getValueAt(0, 2)));
	}

	private String value() throws Exception {
		return Gui.onEdt(() -> String.valueOf(main.registerView.table.getModel().getValueAt(0, 2)));
	}

	// ------------------------------------------------------------------ the tree

	@Test
	void sectionRowsPassTheSelectionOnToAPage() throws Exception {
		Gui.onEdt(() -> {
			TreeHost tree = main.runner.settingsPanel;
			page("master");
			tree.activate("registers");
			assertEquals("register.add", tree.getCurrentKey());
			tree.activate("settings");
			assertEquals("general", tree.getCurrentKey());
			assertEquals(button(page("general"), "Apply"), main.runner.frame.getRootPane().getDefaultButton());
			return null;
		});
	}

	// ------------------------------------------------------------------ General

	@Test
	void generalPageSetsTheSlaveIdOfTheNextRead() throws Exception {
		Gui.onEdt(() -> {
			Container general = page("general");
			type(field(general, "Slave ID:"), "7");
			type(field(general, "Response Timeout:"), "700");
			JButton apply = button(general, "Apply");
			assertTrue(apply.isEnabled(), "Apply enabled after an edit");
			apply.doClick();
			assertFalse(apply.isEnabled(), "Apply off once applied");
			return null;
		});
		SessionSettings general = main.appModel.getGeneralSettings();
		assertEquals(7, general.getSlaveIdProperty().get());
		assertEquals(700, general.getReplyTimeoutProperty().get());

		slave.holdingRegisters[100] = 55;
		run();
		click("Read");
		assertTrue(shows("55"), value());
		assertEquals(7, slave.lastUnit);
	}

	@Test
	void generalPageResetBringsBackTheStoredValues() throws Exception {
		Gui.onEdt(() -> {
			Container general = page("general");
			JComponent slaveId = field(general, "Slave ID:");
			type(slaveId, "9");
			JButton reset = button(general, "Reset");
			assertTrue(reset.isEnabled());
			reset.doClick();
			assertEquals("1", ((JTextComponent) slaveId).getText());
			assertFalse(button(general, "Apply").isEnabled());
			return null;
		});
		assertEquals(1, main.appModel.getGeneralSettings().getSlaveIdProperty().get());
	}

	@Test
	void generalPageRefusesASlaveIdOutOfRange() throws Exception {
		Gui.onEdt(() -> {
			Container general = page("general");
			type(field(general, "Slave ID:"), "300");
			JButton apply = button(general, "Apply");
			assertFalse(apply.isEnabled(), "Apply stays off");
			apply.doClick();
			assertTrue(messages(general).contains("255"), messages(general));
			return null;
		});
		assertEquals(1, main.appModel.getGeneralSettings().getSlaveIdProperty().get());
	}

	// ------------------------------------------------------------------ Interface

	@Test
	void interfacePageSwitchesToSerialRtu() throws Exception {
		slave.close();
		List<String> ptys = ptyPair();
		slave = new ModbusSlave("rtu", ptys.get(0));
		slave.holdingRegisters[100] = 321;
		Gui.onEdt(() -> {
			Container iface = page("slave_interface");
			JComboBox<?> type = (JComboBox<?>) field(iface, "Interface Type:");
			for (int i = 0; i < type.getItemCount(); ++i)
				if (String.valueOf(type.getItemAt(i)).equalsIgnoreCase("serial"))
					type.setSelectedIndex(i);
			JButton apply = button(iface, "Apply");
			assertTrue(apply.isEnabled(), "Apply enabled after switching");
			JComboBox<?> port = (JComboBox<?>) byTooltip(iface, "Name of serial port");
			((JTextField) port.getEditor().getEditorComponent()).setText(ptys.get(1));
			apply.doClick();
			return null;
		});
		ProtocolSettings settings = main.appModel.getSlaveInterface();
		assertEquals("serial", settings.getInterfaceName());
		assertEquals("rtu", settings.getPacketName());
		assertEquals(ptys.get(1), settings.getSerialSettings().getPortName());

		run();
		click("Read");
		assertTrue(shows("321"), value());
		stopRun();
	}

	/** Two connected pseudo terminals from socat: the slave's end and the program's port. */
	private List<String> ptyPair() throws Exception {
		ptyPair = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0", "pty,raw,echo=0")
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(ptyPair.getInputStream()));
		List<String> ptys = new ArrayList<>();
		Pattern pty = Pattern.compile("PTY is (\\S+)");
		while (ptys.size() < 2) {
			Matcher m = pty.matcher(out.readLine());
			if (m.find())
				ptys.add(m.group(1));
		}
		return ptys;
	}

	// ------------------------------------------------------------------ Address Mapping

	@Test
	void addressMappingBaseMovesTheMessageAddressOfARead() throws Exception {
		slave.holdingRegisters[100] = 1;
		slave.holdingRegisters[0] = 4321;
		Gui.onEdt(() -> {
			Container mapping = page("address_mapping");
			type(byTooltip(mapping, "Base address of Holding Register address range"), "100");
			JButton apply = button(mapping, "Apply");
			assertTrue(apply.isEnabled());
			apply.doClick();
			assertFalse(apply.isEnabled());
			return null;
		});
		assertEquals(100, main.appModel.getAddressSettings().getSettings().getHoldingRegisters().getBase());

		run();
		click("Read");
		assertTrue(shows("4321"), value());
	}

	// ------------------------------------------------------------------ Big Values

	/** Ticks a check box of the Big Values page and applies it. */
	private void applyBigValue(String option) throws Exception {
		Gui.onEdt(() -> {
			Container bigValues = page("big_values");
			((JCheckBox) field(bigValues, option)).doClick();
			JButton apply = button(bigValues, "Apply");
			assertTrue(apply.isEnabled());
			apply.doClick();
			assertFalse(apply.isEnabled(), messages(bigValues));
			return null;
		});
	}

	@Test
	void bigValuesWordOrderChangesHowA32BitRegisterReads() throws Exception {
		Gui.onEdt(() -> {
			register.setType(Unit.int32);
			main.registers.rebuildIndex();
			return null;
		});
		slave.holdingRegisters[100] = 1;
		slave.holdingRegisters[101] = 2;
		applyBigValue("Word Count");
		run();
		click("Read");
		assertTrue(shows("65538"), value());
		stopRun();

		applyBigValue("Little-endian");
		run();
		click("Read");
		assertTrue(shows("131073"), value());
	}
}
