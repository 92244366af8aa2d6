/*
 * Drives the main window's register jobs end to end against a ModbusSlave in the same JVM, which
 * opens on the port string "0" and reports its port through getPort. Each test starts from a new
 * window pointed at a new TCP slave, with one selected register at address 100. A test presets
 * values in the slave's arrays and presses buttons through Gui.click or calls actions inside
 * Gui.onEdt. It then polls with Gui.waitFor until the table, status bar, trace window or slave
 * array shows the outcome. Gui.stop takes down the window, the slave and any pty process after
 * every test.
 */
package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import slave.ModbusSlave;

/**
 * The register jobs of the main window against the slave stand-in on 127.0.0.1.
 */
class RegisterJobsTest {

	/**
	 * Some tests close this slave and assign a new one, so teardown always stops the one in use
	 * last.
	 */
	ModbusSlave slave;
	/**
	 * Stays null except in the serial cases of runConnectsOverTheOtherInterfaces; Gui.stop is
	 * handed it either way.
	 */
	Process ptyPair;
	MainFrame main;
	/**
	 * Set inside the setup task on the event thread; useFarRegister removes it from the register
	 * list.
	 */
	Register holding;

	@BeforeAll
	static void home() throws Exception {
		Gui.tempHome();
	}

	@BeforeEach
	void start() throws Exception {
		// A new slave per test, so register values preset by one test never reach the next.
		slave = new ModbusSlave("tcp", "0");
		main = Gui.startBehindRegistration(false);
		// Connection settings and the selected register are set in one event-thread task before
		// any test body runs.
		Gui.onEdt(() -> {
			Gui.useTcpSlave(main, slave);
			holding = Gui.addSelected(main, 100);
			return null;
		});
	}

	@AfterEach
	void stop() throws Exception {
		Gui.stop(main, slave, ptyPair);
	}

	@Test
	void runThenReadShowsTheSlavesValue() throws Exception {
		slave.holdingRegisters[100] = 1234;
		Gui.run(main);
		// The toggle stays selected while connected; clicking Run again deselects it and
		// disconnects.
		assertTrue(main.runToggleButton.isSelected());
		Gui.click(main, "Read");
		assertTrue(Gui.shows(main, "1234"), Gui.value(main));

		Gui.click(main, "Run");
		// Disconnecting also disables Read, so both are awaited before the toggle is checked.
		assertTrue(Gui.waitFor(() -> !main.isConnected() && !main.readAction.isEnabled()), "disconnected");
		assertFalse(main.runToggleButton.isSelected());
	}

	@ParameterizedTest
	@ValueSource(strings = { "udp", "rtu", "ascii" })
	void runConnectsOverTheOtherInterfaces(String kind) throws Exception {
		// The TCP slave from setup is closed first, so the window can only reach the slave made
		// for this kind.
		slave.close();
		String port = null;
		if (kind.equals("udp")) {
			slave = new ModbusSlave("udp", "0");
		} else {
			// Gui.ptyPair fills the list with two pty ends: the slave listens on the first and the
			// window opens the second.
			List<String> ptys = new ArrayList<>();
			ptyPair = Gui.ptyPair(ptys);
			slave = new ModbusSlave(kind, ptys.get(0));
			port = ptys.get(1);
		}
		// Copied into a variable that is never reassigned, because the lambda below cannot capture
		// port, which is assigned twice.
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
		// Runs, reads and waits for "99", then stops the run so teardown starts from a
		// disconnected window.
		Gui.runAndRead(main, "99");
		Gui.stopRun(main);
	}

	@Test
	void startLoadsConfigurationFilesAndConnectsWithAuto() throws Exception {
		slave.holdingRegisters[100] = 42;
		// The configuration file is written by the first window, which holds the one register at
		// 100.
		java.io.File config = Gui.onEdt(() -> main.registerImporter.createTempConfigFile());
		// The file path and -auto are passed as start arguments; the second window must then
		// connect and load exactly one register with no clicks.
		MainFrame second = Gui.startBehindRegistration(false, config.getPath(), "-auto");
		try {
			assertTrue(Gui.waitFor(() -> second.isConnected() && second.registers.size() == 1), "auto connected");
			Gui.onEdt(() -> {
				second.registers.getSelection().set(second.registers.registerAt(0));
				second.readAction.actionPerformed(null);
				return null;
			});
			assertTrue(Gui.shows(second, "42"));
		} finally {
			// Runs even when an assertion fails, so the second window's connection and frame never
			// outlive the test and the temporary file is removed.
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
		Gui.run(main);
		Gui.onEdt(() -> {
			// Row 0 is register 100 and column 2 holds its value, the same cell
			// pollOnceReadsEveryRegister reads.
			main.registerView.table.getModel().setValueAt("4321", 0, 2);
			return null;
		});
		Gui.click(main, "Write");
		// The write reaches the slave asynchronously, so the slave's array is polled and not
		// checked once.
		assertTrue(Gui.waitFor(() -> slave.holdingRegisters[100] == 4321));
	}

	@Test
	void pollKeepsTheTableCurrent() throws Exception {
		slave.holdingRegisters[100] = 7;
		Gui.run(main);
		Gui.click(main, "Poll");
		assertTrue(Gui.shows(main, "7"), Gui.value(main));
		// Changed with no further click: the table picks up 8 only because polling repeats.
		slave.holdingRegisters[100] = 8;
		assertTrue(Gui.shows(main, "8"), Gui.value(main));
		// A second Poll click turns polling off, which pollEvents then reports as false.
		Gui.click(main, "Poll");
		assertFalse((Boolean) main.pollEvents.get());
	}

	/** Connects, opens the trace window and reads: the request and the response are traced. */
	private void traceARead() throws Exception {
		Gui.run(main);
		Gui.click(main, "Trace");
		Gui.click(main, "Read");
		// Two lines at least: one for the request and one for the response.
		assertTrue(Gui.waitFor(() -> main.traceWindow.lines.size() >= 2), "trace lines");
	}

	@Test
	void traceWindowHoldsRequestAndResponse() throws Exception {
		traceARead();
		String trace = Gui.onEdt(() -> main.traceWindow.textArea.getText());
		assertTrue(trace.contains("Request: Read Holding Registers: address 100, count 1"), trace);
		assertTrue(trace.contains("Response: Read Holding Registers: byte count 2"), trace);
		Gui.onEdt(() -> {
			// Shows the trace window, whose text area must then be larger than 400 by 400 pixels.
			main.viewTraceAction.actionPerformed(null);
			Rectangle shown = main.traceWindow.textArea.getVisibleRect();
			assertTrue(shown.width > 400 && shown.height > 400, shown.toString());
			return null;
		});
	}

	@Test
	void pollOnceReadsEveryRegister() throws Exception {
		Gui.onEdt(() -> {
			// Register 101 is added and the index rebuilt in one event-thread task, before the run
			// starts, so Poll Once covers both rows.
			main.registers.add(new Register(101));
			main.registers.rebuildIndex();
			return null;
		});
		slave.holdingRegisters[100] = 5;
		slave.holdingRegisters[101] = 6;
		Gui.run(main);
		Gui.click(main, "Poll Once");
		assertTrue(Gui.waitFor(() -> "5".equals(main.registerView.table.getModel().getValueAt(0, 2))
				&& "6".equals(main.registerView.table.getModel().getValueAt(1, 2))), Gui.value(main));
		// Poll Once reads each register a single time and leaves polling off.
		assertFalse((Boolean) main.pollEvents.get());
	}

	@Test
	void rawTraceAndLogReadsWriteToTheTrace() throws Exception {
		slave.holdingRegisters[100] = 300;
		Gui.run(main);
		Gui.onEdt(() -> {
			// Each action gets an event whose source is a selected check box, as a checked menu
			// item would send it.
			main.rawTraceAction.actionPerformed(new java.awt.event.ActionEvent(
					new javax.swing.JCheckBox("", true), 0, null));
			main.logReadsAction.actionPerformed(new java.awt.event.ActionEvent(
					new javax.swing.JCheckBox("", true), 0, null));
			return null;
		});
		Gui.click(main, "Read");
		// The request in hex (unit 1, function 3, address 100, count 1) and the value read.
		assertTrue(Gui.waitFor(() -> main.traceWindow.textArea.getText().contains("01 03 00 64 00 01")
				&& main.traceWindow.textArea.getText().contains("100  300")), 
				Gui.onEdt(() -> main.traceWindow.textArea.getText()));
	}

	@Test
	void saveTraceWritesTheTraceToTheChosenFile() throws Exception {
		traceARead();
		// Only the unique name is wanted: the file is deleted at once, so a length above zero
		// later proves the save wrote it.
		java.io.File file = java.io.File.createTempFile("trace", ".txt");
		file.delete();
		Gui.onEdt(() -> {
			main.saveFileChooser.setSelectedFile(file);
			return null;
		});
		// The file dialog is modal, so the action runs later and the test answers the dialog.
		javax.swing.SwingUtilities.invokeLater(() -> main.saveTraceAction.actionPerformed(null));
		// The dialog's title is the application name followed by ": Save Trace".
		assertTrue(Gui.waitFor(() -> Gui.dialog(main.appInfo.getName() + ": Save Trace") != null));
		Gui.onEdt(() -> {
			Gui.find(Gui.dialog(main.appInfo.getName() + ": Save Trace"), javax.swing.JFileChooser.class).get(0)
					.approveSelection();
			return null;
		});
		// Waits for both the file content and the "Trace saved" status, since the save completes
		// after the dialog closes.
		assertTrue(Gui.waitFor(() -> file.length() > 0 && Gui.status(main).contains("Trace saved")), Gui.status(main));
		String saved = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
		// The file must match the trace text read back as UTF-8, byte for byte.
		assertEquals(Gui.onEdt(() -> main.traceWindow.textArea.getText()), saved);
		file.delete();
	}

	/** Puts a register outside the slave's table in place of the holding register and selects it. */
	private void useFarRegister() throws Exception {
		Gui.onEdt(() -> {
			main.registers.remove(holding);
			// Five past the end of the slave's arrays, so any read of it gets an exception
			// response.
			Gui.addSelected(main, ModbusSlave.TABLE_SIZE + 5);
			return null;
		});
	}

	@Test
	void traceWindowClearsAndOpensHelpForAnErrorLine() throws Exception {
		useFarRegister();
		Gui.run(main);
		Gui.click(main, "Trace");
		Gui.click(main, "Read");
		assertTrue(Gui.waitFor(() -> main.traceWindow.textArea.getText().contains("Illegal data address")),
				Gui.onEdt(() -> main.traceWindow.textArea.getText()));
		Gui.onEdt(() -> {
			String text = main.traceWindow.textArea.getText();
			// The caret is placed on the error text before ErrorHelpAction runs, which then opens
			// the help frame.
			main.traceWindow.textArea.setCaretPosition(text.indexOf("Illegal data address"));
			new ErrorHelpAction(main.traceWindow).actionPerformed(null);
			return null;
		});
		assertTrue(Gui.waitFor(() -> Gui.frame(main.appInfo.getName() + " - Help") != null));

		Gui.onEdt(() -> {
			main.viewTraceAction.actionPerformed(null);
			java.awt.Frame trace = Gui.frame(main.appInfo.getName() + " - Trace Output");
			// Clicks every button labelled Clear in the trace frame; afterwards both the text and
			// the line list must be empty.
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
		Gui.run(main);
		// Made silent only after connecting, so the timeout comes from polling and not from the
		// connect.
		slave.silent = true;
		Gui.click(main, "Poll");
		// A timeout drops the connection and leaves the window ready, unlike an exception
		// response, which keeps it connected.
		assertTrue(Gui.waitFor(() -> !main.isConnected() && main.isReady()), "back to not connected");
		assertTrue(Gui.waitFor(() -> Gui.status(main).contains("No response within 500 ms")), Gui.status(main));
		assertFalse(main.runToggleButton.isSelected());
	}

	@Test
	void runWithoutASlaveReportsTheErrorAndStaysNotConnected() throws Exception {
		// With the slave closed, Run must fail, report the error in the status bar and leave the
		// toggle deselected.
		slave.close();
		Gui.click(main, "Run");
		assertTrue(Gui.waitFor(() -> !Gui.status(main).isEmpty() && main.isReady()
				&& !main.runToggleButton.isSelected()), Gui.status(main));
		assertFalse(main.isConnected());
		// getPort still answers after close, and the status message must include that port number.
		assertTrue(Gui.status(main).contains(Integer.toString(slave.getPort())), Gui.status(main));
	}

	@Test
	void registerOutsideTheSlavesTableGetsTheExceptionResponse() throws Exception {
		useFarRegister();
		Gui.run(main);
		Gui.click(main, "Read");
		assertTrue(Gui.waitFor(() -> Gui.status(main).contains("Illegal data address")), Gui.status(main));
		// An exception response is a valid answer, so the window stays connected.
		assertTrue(main.isConnected());
	}
}
