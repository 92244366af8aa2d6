package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import slave.ModbusSlave;

/**
 * The register jobs of the main window against the slave stand-in on 127.0.0.1 (issue 7).
 */
class RegisterJobsTest {

	ModbusSlave slave;
	Process ptyPair;
	MainFrame main;
	Register holding;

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
			slaveInterface.setInterfaceName("tcp");
			slaveInterface.setPacketName("tcp");
			slaveInterface.getSocketSettings().setRemoteHost("127.0.0.1");
			slaveInterface.getSocketSettings().setRemotePort(slave.getPort());
			main.appModel.getGeneralSettings().getReplyTimeoutProperty().set(500);
			main.appModel.getGeneralSettings().getRetriesProperty().set(0);
			holding = new Register(100);
			main.registers.add(holding);
			main.registers.rebuildIndex();
			main.registers.getSelection().set(holding);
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
			main.traceWindow.close();
			main.frame.dispose();
			return null;
		});
		slave.close();
		if (ptyPair != null)
			ptyPair.destroy();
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

	private String value() throws Exception {
		return Gui.onEdt(() -> (String) main.registerView.table.getModel().getValueAt(0, 2));
	}

	@Test
	void runThenReadShowsTheSlavesValue() throws Exception {
		slave.holdingRegisters[100] = 1234;
		run();
		assertTrue(main.runToggleButton.isSelected());
		click("Read");
		assertTrue(Gui.waitFor(() -> "1234".equals((String) main.registerView.table.getModel().getValueAt(0, 2))),
				value());

		click("Run");
		assertTrue(Gui.waitFor(() -> !main.isDirty() && !main.readAction.isEnabled()), "disconnected");
		assertFalse(main.runToggleButton.isSelected());
	}

	@ParameterizedTest
	@ValueSource(strings = { "udp", "rtu", "ascii" })
	void runConnectsOverTheOtherInterfaces(String kind) throws Exception {
		slave.close();
		String port = null;
		if (kind.equals("udp")) {
			slave = new ModbusSlave("udp", "0");
		} else {
			List<String> ptys = ptyPair();
			slave = new ModbusSlave(kind, ptys.get(0));
			port = ptys.get(1);
		}
		String serialPort = port;
		Gui.onEdt(() -> {
			ProtocolSettings slaveInterface = main.appModel.getSlaveInterface();
			if (kind.equals("udp")) {
				slaveInterface.setInterfaceName("udp");
				slaveInterface.getUdpSocketSettings().setRemoteHost("127.0.0.1");
				slaveInterface.getUdpSocketSettings().setRemotePort(slave.getPort());
			} else {
				slaveInterface.setInterfaceName("serial");
				slaveInterface.setPacketName(kind);
				slaveInterface.getSerialSettings().setPortName(serialPort);
			}
			return null;
		});
		slave.holdingRegisters[100] = 99;
		run();
		click("Read");
		assertTrue(Gui.waitFor(() -> "99".equals(main.registerView.table.getModel().getValueAt(0, 2))), value());
		click("Run");
		assertTrue(Gui.waitFor(() -> !main.isDirty() && main.isReadOnly()), "disconnected");
	}

	@Test
	void startLoadsConfigurationFilesAndConnectsWithAuto() throws Exception {
		slave.holdingRegisters[100] = 42;
		java.io.File config = Gui.onEdt(() -> main.registerImporter.createTempConfigFile());
		MainFrame second = Gui.startBehindRegistration(config.getPath(), "-auto");
		try {
			assertTrue(Gui.waitFor(() -> second.isDirty() && second.registers.size() == 1), "auto connected");
			Gui.onEdt(() -> {
				second.registers.getSelection().set(second.registers.registerAt(0));
				second.readAction.actionPerformed(null);
				return null;
			});
			assertTrue(Gui.waitFor(() -> "42".equals(second.registerView.table.getModel().getValueAt(0, 2))));
		} finally {
			Gui.onEdt(() -> {
				second.connectionHandler.stop();
				second.frame.dispose();
				return null;
			});
			config.delete();
		}
	}

	@Test
	void writeSendsTheValueTypedIntoTheTable() throws Exception {
		run();
		Gui.onEdt(() -> {
			main.registerView.table.getModel().setValueAt("4321", 0, 2);
			return null;
		});
		click("Write");
		assertTrue(Gui.waitFor(() -> slave.holdingRegisters[100] == 4321));
	}

	@Test
	void pollKeepsTheTableCurrent() throws Exception {
		slave.holdingRegisters[100] = 7;
		run();
		click("Poll");
		assertTrue(Gui.waitFor(() -> "7".equals(main.registerView.table.getModel().getValueAt(0, 2))), value());
		slave.holdingRegisters[100] = 8;
		assertTrue(Gui.waitFor(() -> "8".equals(main.registerView.table.getModel().getValueAt(0, 2))), value());
		click("Poll");
		assertFalse((Boolean) main.pollEvents.get());
	}

	@Test
	void traceWindowHoldsRequestAndResponse() throws Exception {
		run();
		click("Trace");
		click("Read");
		assertTrue(Gui.waitFor(() -> main.traceWindow.lines.size() >= 2), "trace lines");
		String trace = Gui.onEdt(() -> main.traceWindow.textArea.getText());
		assertTrue(trace.contains("Request: Read Holding Registers: address 100, count 1"), trace);
		assertTrue(trace.contains("Response: Read Holding Registers: byte count 2"), trace);
	}

	@Test
	void pollOnceReadsEveryRegister() throws Exception {
		Gui.onEdt(() -> {
			main.registers.add(new Register(101));
			main.registers.rebuildIndex();
			return null;
		});
		slave.holdingRegisters[100] = 5;
		slave.holdingRegisters[101] = 6;
		run();
		click("Poll Once");
		assertTrue(Gui.waitFor(() -> "5".equals(main.registerView.table.getModel().getValueAt(0, 2))
				&& "6".equals(main.registerView.table.getModel().getValueAt(1, 2))), value());
		assertFalse((Boolean) main.pollEvents.get());
	}

	@Test
	void rawTraceAndLogReadsWriteToTheTrace() throws Exception {
		slave.holdingRegisters[100] = 300;
		run();
		Gui.onEdt(() -> {
			main.rawTraceAction.actionPerformed(new java.awt.event.ActionEvent(
					new javax.swing.JCheckBox("", true), 0, null));
			main.logReadsAction.actionPerformed(new java.awt.event.ActionEvent(
					new javax.swing.JCheckBox("", true), 0, null));
			return null;
		});
		click("Read");
		// The request in hex (unit 1, function 3, address 100, count 1) and the value read.
		assertTrue(Gui.waitFor(() -> main.traceWindow.textArea.getText().contains("01 03 00 64 00 01")
				&& main.traceWindow.textArea.getText().contains("100  300")), 
				Gui.onEdt(() -> main.traceWindow.textArea.getText()));
	}

	@Test
	void saveTraceWritesTheTraceToTheChosenFile() throws Exception {
		run();
		click("Trace");
		click("Read");
		assertTrue(Gui.waitFor(() -> main.traceWindow.lines.size() >= 2), "trace lines");
		java.io.File file = java.io.File.createTempFile("trace", ".txt");
		file.delete();
		Gui.onEdt(() -> {
			main.saveFileChooser.setSelectedFile(file);
			return null;
		});
		// The file dialog is modal, so the action runs later and the test answers the dialog.
		javax.swing.SwingUtilities.invokeLater(() -> main.saveTraceAction.actionPerformed(null));
		assertTrue(Gui.waitFor(() -> Gui.dialog(main.appInfo.getName() + ": Save Trace") != null));
		Gui.onEdt(() -> {
			Gui.find(Gui.dialog(main.appInfo.getName() + ": Save Trace"), javax.swing.JFileChooser.class).get(0)
					.approveSelection();
			return null;
		});
		assertTrue(Gui.waitFor(() -> file.length() > 0 && Gui.status(main).contains("Trace saved")), Gui.status(main));
		String saved = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
		assertEquals(Gui.onEdt(() -> main.traceWindow.textArea.getText()), saved);
		file.delete();
	}

	@Test
	void traceWindowClearsAndOpensHelpForAnErrorLine() throws Exception {
		Gui.onEdt(() -> {
			main.registers.remove(holding);
			Register far = new Register(ModbusSlave.TABLE_SIZE + 5);
			main.registers.add(far);
			main.registers.rebuildIndex();
			main.registers.getSelection().set(far);
			return null;
		});
		run();
		click("Trace");
		click("Read");
		assertTrue(Gui.waitFor(() -> main.traceWindow.textArea.getText().contains("Illegal data address")),
				Gui.onEdt(() -> main.traceWindow.textArea.getText()));
		Gui.onEdt(() -> {
			String text = main.traceWindow.textArea.getText();
			main.traceWindow.textArea.setCaretPosition(text.indexOf("Illegal data address"));
			new ErrorHelpAction(main.traceWindow).actionPerformed(null);
			return null;
		});
		assertTrue(Gui.waitFor(() -> Gui.frame(main.appInfo.getName() + " - Help") != null));

		Gui.onEdt(() -> {
			main.viewTraceAction.actionPerformed(null);
			java.awt.Frame trace = Gui.frame(main.appInfo.getName() + " - Trace Output");
			for (javax.swing.JButton b : Gui.find(trace, javax.swing.JButton.class))
				if ("Clear".equals(b.getText()))
					b.doClick();
			assertEquals("", main.traceWindow.textArea.getText());
			assertEquals(0, main.traceWindow.lines.size());
			return null;
		});
	}

	@Test
	void silentSlaveEndsInTimeoutAndNotConnected() throws Exception {
		run();
		slave.silent = true;
		click("Poll");
		assertTrue(Gui.waitFor(() -> !main.isDirty() && main.isReadOnly()), "back to not connected");
		assertTrue(Gui.waitFor(() -> Gui.status(main).contains("No response within 500 ms")), Gui.status(main));
		assertFalse(main.runToggleButton.isSelected());
	}

	@Test
	void runWithoutASlaveReportsTheErrorAndStaysNotConnected() throws Exception {
		slave.close();
		click("Run");
		assertTrue(Gui.waitFor(() -> !Gui.status(main).isEmpty() && main.isReadOnly()
				&& !main.runToggleButton.isSelected()), Gui.status(main));
		assertFalse(main.isDirty());
		assertTrue(Gui.status(main).contains(Integer.toString(slave.getPort())), Gui.status(main));
	}

	@Test
	void registerOutsideTheSlavesTableGetsTheExceptionResponse() throws Exception {
		Gui.onEdt(() -> {
			main.registers.remove(holding);
			Register far = new Register(ModbusSlave.TABLE_SIZE + 5);
			main.registers.add(far);
			main.registers.rebuildIndex();
			main.registers.getSelection().set(far);
			return null;
		});
		run();
		click("Read");
		assertTrue(Gui.waitFor(() -> Gui.status(main).contains("Illegal data address")), Gui.status(main));
		assertTrue(main.isDirty());
	}
}
