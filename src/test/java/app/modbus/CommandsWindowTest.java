/*
 * Drives the command pages of the configuration window against an in-process ModbusSlave reached
 * over TCP, after the main window has been started past registration and connected. Each test
 * starts a fresh slave and main window, presets or reads the slave's coil and register arrays
 * directly, and works the pages on the event thread through Gui.onEdt. The table, define and
 * View/Edit pages are used through their labelled fields and buttons, and each Modbus function is
 * sent through a separate CommandDefinePanel, whose panel then shows the reply. The last test
 * saves one command of every type to a configuration file and parses it back, checking that each
 * returns equal and in order.
 */
package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import slave.ModbusSlave;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;
import xmlconfig.XmlFiles;

/**
 * The commands window against the slave stand-in on 127.0.0.1, once registration has allowed the
 * run: the define, command table and View/Edit pages, every function's request and
 * response as its panel shows it, and the commands in the configuration file.
 */
class CommandsWindowTest {

	/**
	 * A new slave per test, so the arrays and counters it holds start afresh.
	 */
	ModbusSlave slave;
	MainFrame main;
	/**
	 * Built in start() with the main window's connection handler and model, and used only by
	 * send().
	 */
	CommandDefinePanel define;

	/**
	 * Runs once for the whole class, before any main window is started.
	 */
	@BeforeAll
	static void home() throws Exception {
		Gui.tempHome();
	}

	@BeforeEach
	void start() throws Exception {
		slave = new ModbusSlave("tcp", "0");
		main = Gui.startBehindRegistration(true);
		// Gui.onEdt runs a task that returns a value, hence the null returns in tasks that return
		// nothing.
		Gui.onEdt(() -> {
			Gui.useTcpSlave(main, slave);
			// Created after useTcpSlave, so it is built with the main window's connection handler
			// and model as already set up for this slave.
			define = new CommandDefinePanel(main, main.connectionHandler, main.appModel);
			// Pressing Run opens the connection; the wait below blocks until main reports it is
			// connected, so tests can send at once.
			Gui.toolBarButton(main, "Run").doClick();
			return null;
		});
		assertTrue(Gui.waitFor(() -> main.isConnected()), "connected");
	}

	@AfterEach
	void stop() throws Exception {
		Gui.stop(main, slave, null);
	}

	/** Opens the configuration window at a page and returns that page's card. */
	private Container page(String key) {
		// Callers are already on the event thread. The page's card is found by climbing from its
		// tree button to the ancestor whose parent uses CardLayout.
		main.runner.showPage(key);
		Component c = main.runner.settingsPanel.getCurrentButton();
		// The command table page has no current button, so its showing title label is used as the
		// starting point instead.
		if (c == null)
			for (JLabel l : Gui.find(main.runner.frame.getContentPane(), JLabel.class))
				if (l.isShowing() && "Command Table".equals(l.getText()))
					c = l;
		while (!(c.getParent().getLayout() instanceof CardLayout))
			c = c.getParent();
		return (Container) c;
	}

	/** The showing control that a label names. */
	private static JComponent field(Container page, String label) {
		// Labels here carry a trailing colon, and only showing ones count, because hidden cards
		// may hold fields with the same label.
		for (JLabel l : Gui.find(page, JLabel.class))
			if (l.isShowing() && (label + ":").equals(l.getText()) && l.getLabelFor() != null)
				return (JComponent) l.getLabelFor();
		throw new AssertionError("no field " + label);
	}

	/** Types text into a field and presses Enter. */
	private static void type(Container page, String label, String text) {
		JTextField field = (JTextField) field(page, label);
		field.setText(text);
		// postActionEvent runs the field's action listeners just as Enter would, which is what
		// makes the page take the typed value.
		field.postActionEvent();
	}

	/**
	 * The item must equal an entry exactly, as in " 3 Read Holding Registers", leading space
	 * included.
	 */
	private static void choose(Container page, String type) {
		((JComboBox<?>) field(page, "Command Type")).setSelectedItem(type);
	}

	private static AbstractButton button(Container page, String text) {
		for (AbstractButton b : Gui.find(page, AbstractButton.class))
			if (b.isShowing() && text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** Runs a button's listeners whether or not the button is enabled, as its action would. */
	private static void press(AbstractButton b) {
		// doClick does nothing on a disabled button, so this calls the listeners directly with an
		// event carrying the button text as its command.
		for (ActionListener l : b.getActionListeners())
			l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getText()));
	}

	/**
	 * Gathers every label, hidden or not, one per line, so status and error messages can be
	 * searched whichever card holds them.
	 */
	private static String messages(Container page) {
		StringBuilder text = new StringBuilder();
		for (JLabel l : Gui.find(page, JLabel.class))
			if (l.getText() != null)
				text.append(l.getText()).append('\n');
		return text.toString();
	}

	/** The showing table of values on a page. */
	private static JTable table(Container page) {
		for (JTable t : Gui.find(page, JTable.class))
			if (t.isShowing())
				return t;
		throw new AssertionError("no table");
	}

	/** Opens the define page and chooses a command type and address (on the event thread). */
	private Container definePage(String type, String address) {
		Container p = page("command.define");
		choose(p, type);
		type(p, "Address", address);
		return p;
	}

	/** Defines and saves a Read Holding Registers command on the define page. */
	private Container defineRead(String name, int address, int count) throws Exception {
		// Fields are filled in the order Address, Count, Name and then Save is pressed, all in one
		// event-thread task; the define card is returned so its messages can be checked.
		return Gui.onEdt(() -> {
			Container p = definePage(" 3 Read Holding Registers", Integer.toString(address));
			type(p, "Count", Integer.toString(count));
			type(p, "Name", name);
			press(button(p, "Save"));
			return p;
		});
	}

	@Test
	void defineSaveAndSendReadsTheSlavesValues() throws Exception {
		slave.holdingRegisters[10] = 11;
		slave.holdingRegisters[11] = 22;
		slave.holdingRegisters[12] = 33;
		Container p = defineRead("rhr", 10, 3);
		assertNotNull(Gui.onEdt(() -> main.appModel.getCommands().findByName("rhr")));
		Gui.onEdt(() -> {
			button(p, "Send").doClick();
			return null;
		});
		// Row 2 is the last of the three values read from registers 10 to 12; waitFor polls until
		// it shows, and on timeout the page messages become the failure text.
		assertTrue(Gui.waitFor(() -> "33".equals(table(p).getValueAt(2, 1))), () -> messages(p));
		Gui.onEdt(() -> {
			assertEquals("11", table(p).getValueAt(0, 1));
			assertEquals("22", table(p).getValueAt(1, 1));
			assertTrue(messages(p).contains("OK - response time"), messages(p));
			return null;
		});
	}

	@Test
	void emptyOrDuplicateNameIsRefused() throws Exception {
		// An empty name is refused with a message, and nothing is added to the list.
		Container p = defineRead("", 0, 1);
		Gui.onEdt(() -> {
			assertTrue(messages(p).contains("Name missing"), messages(p));
			assertEquals(0, main.appModel.getCommands().getSize());
			return null;
		});
		defineRead("same", 0, 1);
		// A second "same" is refused even though its address differs, so names are checked alone.
		defineRead("same", 5, 1);
		Gui.onEdt(() -> {
			assertTrue(messages(p).contains("Command 'same' is already defined"), messages(p));
			assertEquals(1, main.appModel.getCommands().getSize());
			return null;
		});
	}

	@Test
	void resetPutsTheFieldsBackToTheirDefaults() throws Exception {
		Gui.onEdt(() -> {
			Container p = definePage(" 3 Read Holding Registers", "10");
			button(p, "Reset").doClick();
			// Reset brings Address from the typed 10 back to 0.
			assertEquals("0", ((JTextField) field(p, "Address")).getText());
			return null;
		});
	}

	@Test
	void sendAllFromTheTableWritesMultipleRegisters() throws Exception {
		Gui.onEdt(() -> {
			// Setting Count to 2 gives the value table two rows; the values go into column 1
			// before Save.
			Container p = definePage(" 16 Write Registers", "20");
			type(p, "Count", "2");
			JTable values = table(p);
			values.setValueAt("5", 0, 1);
			values.setValueAt("6", 1, 1);
			type(p, "Name", "wmr");
			press(button(p, "Save"));
			Container t = page("command.table");
			button(t, "Send All").doClick();
			return null;
		});
		// Send All is asynchronous, so the slave's registers 20 and 21 are polled until they hold
		// 5 and 6.
		assertTrue(Gui.waitFor(() -> slave.holdingRegisters[20] == 5 && slave.holdingRegisters[21] == 6));
	}

	@Test
	void addressOutsideTheSlavesTableShowsTheExceptionResponse() throws Exception {
		// The address lies past the end of the slave's table, so the reply is an exception rather
		// than data.
		defineRead("far", ModbusSlave.TABLE_SIZE + 5, 1);
		Container t = Gui.onEdt(() -> {
			Container table = page("command.table");
			table(table).setRowSelectionInterval(0, 0);
			button(table, "Send").doClick();
			return table;
		});
		assertTrue(Gui.waitFor(() -> messages(t).contains("Illegal data address")), () -> messages(t));
		Gui.onEdt(() -> {
			CommandState far = main.appModel.getCommands().getCommand(0);
			// Modbus exception code 2 is Illegal Data Address, the same text the table shows.
			assertEquals(2, far.getActual().getException().getExceptionCode());
			return null;
		});
	}

	/**
	 * Trace: a, b, c are defined; c (row 2) is taken with Move, row 0 is selected and Move Before
	 * puts c first, giving c, a, b. Row 1 (a) is then deleted, leaving two, and Delete All empties
	 * the list.
	 */
	@Test
	void tableDeletesAndMovesCommands() throws Exception {
		defineRead("a", 0, 1);
		defineRead("b", 1, 1);
		defineRead("c", 2, 1);
		Gui.onEdt(() -> {
			CommandList commands = main.appModel.getCommands();
			Container t = page("command.table");
			JTable rows = table(t);
			rows.setRowSelectionInterval(2, 2);
			button(t, "Move").doClick();
			rows.setRowSelectionInterval(0, 0);
			press(button(t, "Move Before"));
			assertEquals("c", commands.getCommand(0).toString());
			assertEquals("a", commands.getCommand(1).toString());

			rows.setRowSelectionInterval(1, 1);
			// Delete is triggered twice, once by doClick and once through its listeners directly;
			// afterwards only a has gone.
			button(t, "Delete").doClick();
			press(button(t, "Delete"));
			assertEquals(2, commands.getSize());
			assertEquals(null, commands.findByName("a"));

			button(t, "Delete All").doClick();
			press(button(t, "Delete All"));
			assertEquals(0, commands.getSize());
			return null;
		});
	}

	@Test
	void viewEditResetsAppliesAndCopiesToTheDefinePage() throws Exception {
		defineRead("r", 3, 1);
		Gui.onEdt(() -> {
			CommandList commands = main.appModel.getCommands();
			Container e = page("command.edit");
			// Selecting the command in the model is what loads it into the View/Edit page.
			commands.getSelection().set(commands.getCommand(0));
			type(e, "Address", "9");
			// Reset discards the typed 9 and shows the stored address 3 again.
			press(button(e, "Reset"));
			assertEquals("3", ((JTextField) field(e, "Address")).getText());
			type(e, "Address", "7");
			type(e, "Name", "r7");
			// Apply changes the command in place: it is found by its new name with address 7, and
			// the count stays at one.
			press(button(e, "Apply"));
			ReadHoldingRegistersCommand applied = (ReadHoldingRegistersCommand) commands.findByName("r7");
			assertEquals(7, applied.getAddress());
			assertEquals(1, commands.getSize());

			// Copy puts the edited command's fields into the define page.
			press(button(e, "Copy"));
			Container d = page("command.define");
			assertEquals("7", ((JTextField) field(d, "Address")).getText());
			return null;
		});
	}

	/** Loads the command into its panel, sends it as the Send button does, and returns the panel. */
	@SuppressWarnings("unchecked")
	private <T extends SettingsView> T send(CommandState command) throws Exception {
		// Loads the command into the separate define panel and runs the same listener its Send
		// button uses, with a null event.
		Gui.onEdt(() -> {
			define.setValue(command);
			new ReadActionListener(define).actionPerformed(null);
			return null;
		});
		// The messages are joined with line breaks, so (?s) lets the pattern match across them;
		// either a normal or an exception reply ends the wait.
		assertTrue(Gui.waitFor(
				() -> messages(define.commandTable).matches("(?s).*(OK - response time|Error response).*")),
				() -> messages(define.commandTable));
		// The unchecked cast takes the panel type from the caller's variable; a caller expecting
		// the wrong type gets a ClassCastException there.
		return (T) define.currentCommand;
	}

	private static Value[] words(int... values) {
		Value[] array = Unit.int16.createArray(values.length);
		for (int i = 0; i < values.length; i++)
			array[i] = Unit.int16.fromLong(values[i]);
		return array;
	}

	private static Value[] bytes(int... values) {
		Value[] array = Unit.int8.createArray(values.length);
		for (int i = 0; i < values.length; i++)
			array[i] = Unit.int8.fromLong(values[i]);
		return array;
	}

	private static Value[] bits(boolean... values) {
		Value[] array = Unit.int1.createArray(values.length);
		for (int i = 0; i < values.length; i++)
			array[i] = Unit.int1.fromLong(values[i] ? 1 : 0);
		return array;
	}

	/**
	 * Keeps the low 16 bits of each raw value.
	 */
	private static long[] longs(Value[] values) {
		long[] result = new long[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = values[i].asLong() & 0xFFFF;
		return result;
	}

	/** The text of the field that a label names inside a panel. */
	private static String shown(SettingsView panel, String label) {
		for (JLabel l : Gui.find(panel.getPanel(), JLabel.class))
			if ((label + ":").equals(l.getText()) && l.getLabelFor() instanceof JTextField)
				return ((JTextField) l.getLabelFor()).getText().trim();
		throw new AssertionError("no field " + label);
	}

	/**
	 * rebuildIndex is called after the add so the new register is found by address when a reply
	 * arrives.
	 */
	private Register register(int address) throws Exception {
		return Gui.onEdt(() -> {
			Register r = new Register(address);
			main.registers.add(r);
			main.registers.rebuildIndex();
			return r;
		});
	}

	@Test
	void highLevelReadUpdatesTheRegisterList() throws Exception {
		Register r = register(100);
		slave.holdingRegisters[100] = 4711;
		// A read of register 100 puts the slave's 4711 into the register list entry.
		send(new CommandItem("hr", 100, 1));
		assertEquals(4711, r.get().asLong());
	}

	@Test
	void highLevelWriteSendsTheRegisterListsValue() throws Exception {
		Register r = register(101);
		Gui.onEdt(() -> {
			r.setLongValue(815);
			return null;
		});
		send(new HighLevelWriteCommand("hw", 101, 1));
		assertEquals(815, slave.holdingRegisters[101]);
	}

	@Test
	void customSendsFunctionAndDataAndShowsTheReplyBytes() throws Exception {
		slave.holdingRegisters[30] = 0x1234;
		// Function 3 with data 0, 30, 0, 1 asks for one register at 30; the reply bytes are the
		// byte count 2, then 0x12 and 0x34.
		CustomCommandPanel panel = send(new CustomCommand("c", 1, 3, bytes(0, 30, 0, 1)));
		assertEquals(List.of(2L, 0x12L, 0x34L), list(panel.actualReceived.getValues()));
	}

	@Test
	void rawSendsTheBytesOnTheWireAndShowsTheReply() throws Exception {
		slave.holdingRegisters[31] = 0x0102;
		// Modbus/TCP frame: transaction 7, protocol 0, length 6, unit 1, function 3, address 31, count 1
		RawDataPanel panel = send(new RawDataCommand("raw", bytes(0, 7, 0, 0, 0, 6, 1, 3, 0, 31, 0, 1)));
		// The reply keeps transaction 7 and protocol 0, has length 5 for unit, function, byte
		// count and two data bytes, and ends with byte count 2 and register value 0x01, 0x02.
		assertEquals(List.of(0L, 7L, 0L, 0L, 0L, 5L, 1L, 3L, 2L, 1L, 2L), list(panel.receivedData.getValues()));
	}

	@Test
	void readCoilsShowsTheSlavesCoils() throws Exception {
		slave.coils[3] = true;
		slave.coils[5] = true;
		ReadCoilsPanel panel = send(new ReadCoils("rc", 1, 3, 3));
		// Coils 3, 4 and 5 are true, false, true, giving 1, 0, 1.
		assertEquals(List.of(1L, 0L, 1L), list(panel.receivedData.getValues()));
	}

	@Test
	void readDiscreteInputsShowsTheSlavesInputs() throws Exception {
		slave.discreteInputs[8] = true;
		ReadDiscreteInputsPanel panel = send(new ReadDiscreteInputs("rd", 1, 7, 2));
		// Inputs 7 and 8 are false and true.
		assertEquals(List.of(0L, 1L), list(panel.dataModel.getValues()));
	}

	@Test
	void readHoldingRegistersShowsTheSlavesRegisters() throws Exception {
		slave.holdingRegisters[40] = 40;
		slave.holdingRegisters[41] = 41;
		ReadHoldingRegistersPanel panel = send(new ReadHoldingRegistersCommand("rh", 1, 40, 2, Unit.int16, 10));
		assertEquals(List.of(40L, 41L), list(panel.request.getRegisters()));
	}

	@Test
	void readInputRegistersShowsTheSlavesInputRegisters() throws Exception {
		slave.inputRegisters[50] = 5;
		ReadInputRegistersPanel panel = send(new ReadInputRegistersCommand("ri", 1, 50, 1, Unit.int16, 10));
		assertEquals(List.of(5L), list(panel.dataModel.getRegisters()));
	}

	@Test
	void writeSingleCoilSetsTheCoil() throws Exception {
		send(new WriteSingleCoilCommand("wc", 1, 60, true));
		assertTrue(slave.coils[60]);
	}

	@Test
	void writeSingleRegisterSetsTheRegister() throws Exception {
		WriteSingleRegisterPanel panel = send(new WriteHoldingRegisterCommand("wr", 1, 61, Unit.int16, 10, Unit.int16.fromLong(1234)));
		assertEquals(1234, slave.holdingRegisters[61]);
		// The panel's labels name function 6.
		assertTrue(Gui.labels(panel.getPanel()).startsWith("6 Write Single Holding Register"));
	}

	@Test
	void readExceptionStatusShowsTheSlavesStatus() throws Exception {
		slave.coils[0] = true;
		slave.coils[2] = true;
		ReadExceptionStatusPanel panel = send(new ReadExceptionStatusCommand("es", 1, 10));
		// Coils 0 and 2 set bits 0 and 2 of the status, 1 + 4 = 5.
		assertEquals(5, panel.statusField.getUnit().asLong());
	}

	@Test
	void diagnosticsReturnQueryDataEchoesTheData() throws Exception {
		DiagnosticsPanel panel = send(new DiagnosticsCommand("dg", 1, 0, 10, 0x5A5A));
		// The echoed word is compared on its low 16 bits.
		assertEquals(0x5A5A, panel.received.getUnit().asLong() & 0xFFFF);
	}

	@Test
	void eventCounterShowsStatusAndCount() throws Exception {
		EventCounterPanel panel = send(new CommEventCounterCommand("ec", 1));
		// A fresh slave reports zero for both.
		assertEquals("0", shown(panel, "Status"));
		assertEquals("0", shown(panel, "Event Count"));
	}

	@Test
	void writeMultipleCoilsSetsTheCoils() throws Exception {
		send(new WriteMultipleCoilsCommand("wcs", 1, 70, bits(true, false, true)));
		assertTrue(slave.coils[70] && !slave.coils[71] && slave.coils[72]);
	}

	@Test
	void writeMultipleRegistersSetsTheRegisters() throws Exception {
		send(new WriteMultipleRegistersCommand("wrs", 1, 80, Unit.int16, 10, words(8, 9)));
		assertEquals(8, slave.holdingRegisters[80]);
		assertEquals(9, slave.holdingRegisters[81]);
	}

	@Test
	void reportSlaveIdShowsTheSlavesReport() throws Exception {
		ReportSlaveIdPanel panel = send(new ReportSlaveIdCommand("id", 1));
		Value[] data = panel.dataField.getValues();
		StringBuilder text = new StringBuilder();
		// After the first two bytes, 1 and 0xFF, each byte is read as one character of the
		// identification text.
		for (int i = 2; i < data.length; i++)
			text.append((char) data[i].asLong());
		assertEquals(List.of(1L, 0xFFL), list(new Value[] { data[0], data[1] }));
		assertEquals("Modbus slave stand-in", text.toString());
	}

	@Test
	void maskWriteCombinesTheMasksWithTheRegister() throws Exception {
		slave.holdingRegisters[90] = 0x12;
		send(new MaskWriteCommand("mw", 1, 90, Unit.int16, 16, Unit.int16.fromLong(0x25),
				Unit.int16.fromLong(0xF2)));
		// By the Modbus rule (current AND andMask) OR (orMask AND NOT andMask), the result 0x17
		// follows from andMask 0xF2 and orMask 0x25: 0x12 AND 0xF2 is 0x12, 0x25 AND 0x0D is 0x05,
		// and together 0x17.
		assertEquals(0x17, slave.holdingRegisters[90]);
	}

	@Test
	void readWriteMultipleWritesThenShowsTheReadRegisters() throws Exception {
		slave.holdingRegisters[95] = 3;
		ReadWriteHoldingPanel panel = send(new ReadWriteMultipleCommand("rw", 1, 95, 2, 96, words(77), Unit.int16, 10));
		assertEquals(77, slave.holdingRegisters[96]);
		// Register 96 already holds 77 in the read of 95 and 96, so the write happened before the
		// read.
		assertEquals(List.of(3L, 77L), list(panel.readModel.getRegisters()));
	}

	/** The values column of the object table that the device identification panel shows. */
	private static List<Object> objects(ReadDeviceIdPanel panel) throws Exception {
		return Gui.onEdt(() -> {
			List<Object> shown = new ArrayList<>();
			// The first table in the panel holds the objects; column 2 is their values.
			JTable objects = Gui.find(panel.getPanel(), JTable.class).get(0);
			for (int row = 0; row < objects.getRowCount(); row++)
				shown.add(objects.getValueAt(row, 2));
			return shown;
		});
	}

	@Test
	void readDeviceIdentificationShowsAllObjectsOfTheRegularCategory() throws Exception {
		// Read device code 2 starting at object 0 asks for the regular category, so seven objects
		// come back.
		ReadDeviceIdPanel panel = send(new ReadDeviceIdCommand("di", 1, 2, 0));
		assertEquals(List.of("Test vendor", "SLAVE-1", "1.0", "http://localhost/", "Modbus slave stand-in",
				"Stand-in", "tests"), objects(panel));
	}

	@Test
	void readDeviceIdentificationOfOneSpecificObject() throws Exception {
		// Read device code 4 asks for one object only, here object 1.
		ReadDeviceIdPanel panel = send(new ReadDeviceIdCommand("di4", 1, 4, 1));
		assertEquals(List.of("SLAVE-1"), objects(panel));
	}

	@Test
	void exceptionResponseIsShown() throws Exception {
		// TABLE_SIZE is the first address past the slave's table.
		send(new ReadHoldingRegistersCommand("far", 1, ModbusSlave.TABLE_SIZE, 1, Unit.int16, 10));
		assertTrue(messages(define.commandTable).contains("Illegal data address"), messages(define.commandTable));
	}

	@Test
	void commandsOfEveryTypeAreSavedAndLoadedBack(@TempDir File dir) throws Exception {
		List<CommandState> all = List.of(new CommandItem("hr", 100, 1), new HighLevelWriteCommand("hw", 101, 2),
				new CustomCommand("c", 2, 3, bytes(0, 30, 0, 1)), new RawDataCommand("raw", bytes(1, 2, 3)),
				new ReadCoils("rc", 3, 3, 3), new ReadDiscreteInputs("rd", 4, 7, 2),
				new ReadHoldingRegistersCommand("rh", 5, 40, 2, Unit.int16, 16),
				new ReadInputRegistersCommand("ri", 6, 50, 1, Unit.int32, 10),
				new WriteSingleCoilCommand("wc", 7, 60, true),
				new WriteHoldingRegisterCommand("wr", 8, 61, Unit.int16, 10, Unit.int16.fromLong(1234)),
				new ReadExceptionStatusCommand("es", 9, 2), new DiagnosticsCommand("dg", 10, 0, 16, 0x5A5A),
				new CommEventCounterCommand("ec", 11), new WriteMultipleCoilsCommand("wcs", 12, 70, bits(true, false)),
				new WriteMultipleRegistersCommand("wrs", 13, 80, Unit.int16, 10, words(8, 9)),
				new ReportSlaveIdCommand("id", 14),
				new MaskWriteCommand("mw", 15, 90, Unit.int16, 16, Unit.int16.fromLong(0x25), Unit.int16.fromLong(0xF2)),
				new ReadWriteMultipleCommand("rw", 16, 95, 2, 96, words(77), Unit.int16, 10),
				new ReadDeviceIdCommand("di", 17, 4, 1));
		File file = new File(dir, "config.xml");
		Gui.onEdt(() -> {
			CommandList commands = main.appModel.getCommands();
			for (CommandState c : all)
				commands.addCommand(c);
			// The commands are saved, the list cleared, then the file parsed back into the same
			// model; the parsed commands must equal the originals in the same order.
			assertTrue(main.registerImporter.trySave(file));
			commands.clearCommands();
			XmlFiles.parseFile("modsak", new SettingsParser(main.appModel, main.statusBar), file);
			assertEquals(all.size(), commands.getSize());
			for (int i = 0; i < all.size(); i++)
				assertEquals(all.get(i), commands.getCommand(i), all.get(i).toString());
			WriteMultipleRegistersCommand wrs = (WriteMultipleRegistersCommand) commands.findByName("wrs");
			// Slave ID and address are checked apart from equals, against the second and third
			// constructor arguments.
			assertEquals(13, wrs.getSlaveId());
			assertEquals(80, wrs.getAddress());
			return null;
		});
	}

	/**
	 * Keeps only the low byte of each value, so 0x1234 would list as 0x34; the values compared
	 * here are all below 256.
	 */
	private static List<Long> list(Value[] values) {
		List<Long> result = new ArrayList<>();
		for (long v : longs(values))
			result.add(v & 0xFF);
		return result;
	}
}
