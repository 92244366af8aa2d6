/*
 * Moves registers and settings through files and checks that nothing is lost or changed: a CSV
 * export/import round trip, CSV imports that must be refused whole, an XML save/load round trip,
 * older XML spellings, and broken XML. Each test starts its own programs with
 * startBehindRegistration(true), records them in started, and close shuts all their windows after
 * the test. Register lists are compared as lists of describe strings, one per register in list
 * order, and whole configurations by saving again and comparing the XML files.
 */
package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.co.norrotec.util.Unit;

/**
 * CSV import/export of registers and XML save/load of the configuration, through the main window
 * as it stands once registration has allowed the run.
 */
class RegisterFilesTest {

	/**
	 * JUnit gives each test its own new folder; every file written or read lives there.
	 */
	@TempDir
	Path dir;

	/**
	 * Per test instance, and JUnit makes a new instance for each test, so close sees only that
	 * test's programs.
	 */
	private final List<MainFrame> started = new ArrayList<>();

	@BeforeAll
	static void home() throws Exception {
		// Runs once for the class, so all programs started here share one home folder.
		Gui.tempHome();
	}

	@AfterEach
	void close() throws Exception {
		// Closes the configuration, trace and main windows of every program the test started, two
		// in the round-trip tests.
		for (MainFrame main : started)
			Gui.close(main);
	}

	/** Starts the program as the registration callback does when the run is allowed. */
	private MainFrame start(String... args) throws Exception {
		// true starts it as a registered copy; args become its command line, for example a
		// configuration path.
		MainFrame main = Gui.startBehindRegistration(true, args);
		started.add(main);
		return main;
	}

	private static Register register(int address, String name, Unit type, int radix, String value,
			String unit, double offset, double scale, boolean writable) throws Exception {
		Register r = new Register(address);
		r.setName(name);
		r.setType(type);
		r.setRadix(radix);
		// The value text is always parsed in base 10 and the radix is stored apart, so Status
		// holds 4660 although its radix is 16.
		r.setValue(type.parse(value, 10));
		r.setUnit(unit);
		r.setOffset(offset);
		r.setScale(scale);
		r.setWritable(writable);
		return r;
	}

	/** Fills the list with registers of several types and radixes. */
	private static void fill(MainFrame main) throws Exception {
		Gui.onEdt(() -> {
			// The five registers cover int8, int16, int32 and float32, radixes 0, 2, 10 and 16,
			// non-default offset and scale, and both write states, so a field that a round trip
			// drops changes describe.
			main.registers.add(register(100, "Temperature", Unit.int16, 10, "215", "degC", 0.0, 0.1, false));
			main.registers.add(register(101, "Status", Unit.int16, 16, "4660", "", 0.0, 1.0, true));
			main.registers.add(register(102, "Counter", Unit.int32, 0, "123456", "", 0.0, 1.0, false));
			main.registers.add(register(110, "Setpoint", Unit.float32, 10, "21.5", "degC", 1.0, 2.0, true));
			main.registers.add(register(120, "Mode", Unit.int8, 2, "5", "", 0.0, 1.0, false));
			main.registers.rebuildIndex();
			return null;
		});
	}

	private static String describe(Register r) {
		// Formats the value in base 10 whatever the radix, so only the stored number is compared;
		// a register with no name or unit gives empty fields, as in "5||int1|…".
		return r.getAddress() + "|" + r.getName() + "|" + r.getType() + "|"
				+ r.get().formatRadix(10) + "|" + r.getUnit() + "|" + r.getRadix() + "|"
				+ r.getOffset() + "|" + r.getScale() + "|" + r.isWritable();
	}

	private static List<String> contents(MainFrame main) throws Exception {
		return Gui.onEdt(() -> {
			List<String> list = new ArrayList<>();
			// Walks the list in order through registerAt, so a change of order also fails a
			// comparison.
			for (int i = 0; i < main.registers.size(); ++i)
				list.add(describe(main.registers.registerAt(i)));
			return list;
		});
	}

	/** The text the status bar shows, from its labels. */
	private static String status(MainFrame main) throws Exception {
		// Gui.text turns HTML tags into line breaks, so a message can be matched with contains.
		return Gui.onEdt(() -> Gui.text(main.statusBar));
	}

	private static File write(Path dir, String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.write(p, text.getBytes(StandardCharsets.UTF_8));
		return p.toFile();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void exportedRegistersImportIntoEmptyListEqual() throws Exception {
		MainFrame main = start();
		fill(main);
		List<String> before = contents(main);
		File csv = dir.resolve("registers.csv").toFile();

		Gui.onEdt(() -> {
			// The tasks run synchronously through run() on the event thread, and the list is
			// cleared in the same call.
			new RegisterExportTask(main, csv).run();
			main.registers.clear();
			return null;
		});
		// Proves the list is empty, so whatever follows comes only from the file.
		assertEquals(0, contents(main).size());
		Gui.onEdt(() -> {
			new RegisterImportTask(main, csv).run();
			return null;
		});

		assertEquals(before, contents(main));
		// The file starts with the header in this column order.
		assertTrue(read(csv).startsWith("Address,Name,Type,Value,Unit,Radix,Offset,Scale,Write"));
		assertTrue(status(main).contains("Registers imported"), status(main));
	}

	/** Imports the file into a filled list: the import is refused with the message and the list kept. */
	private void assertImportRefused(File csv, String message) throws Exception {
		MainFrame main = start();
		fill(main);
		List<String> before = contents(main);

		// runImport returns false when it refuses the file.
		boolean imported = Gui.onEdt(() -> MainFrame.runImport(main, csv));

		assertFalse(imported);
		assertTrue(status(main).contains(message), status(main));
		// A bad line refuses the whole file: in the bad-type case the good register 200 is not
		// added either.
		assertEquals(before, contents(main));
	}

	@Test
	void csvLineWithBadTypeIsRefusedAndListKept() throws Exception {
		assertImportRefused(write(dir, "bad.csv", "# comment\nAddress,Name,Type\n200,Good,int16\n201,Bad,int12\n"),
				"Line 4: Type: Unrecognized type: 'int12'");
	}

	@Test
	void csvAddressOutsideMappingIsRefusedAndListKept() throws Exception {
		assertImportRefused(write(dir, "outside.csv", "Address,Type\n70000,int16\n"),
				"Address 70000 is not in any address range");
	}

	@Test
	void importThatCannotReadItsFileKeepsList() throws Exception {
		// The file is never written, so reading it fails.
		assertImportRefused(dir.resolve("missing.csv").toFile(), "Can't import registers");
	}

	/** Changes settings of every kind away from their defaults. */
	private static void configure(MainFrame main) throws Exception {
		// Touches general, interface, serial, UDP, address map and column settings, so the file
		// comparison in the round-trip tests covers each kind.
		Gui.onEdt(() -> {
			DeviceSettings s = main.appModel;
			s.getGeneralSettings().getSlaveIdProperty().set(7);
			s.getGeneralSettings().getRetriesProperty().set(5);
			s.getGeneralSettings().getTracingProperty().set(true);
			s.getSlaveInterface().setInterfaceName("udp");
			s.getSlaveInterface().setPacketName("rtu");
			// The UDP port is a field set directly, with no setter.
			s.getSlaveInterface().getUdpSocketSettings().remotePort = 1502;
			s.getSlaveInterface().getSerialSettings().setSpeed(9600);
			s.getSlaveInterface().getSerialSettings().setDataBits(7);
			s.getSlaveInterface().getSerialSettings().setRts("flow");
			s.getAddressSettings().getSettings().getHoldingRegisters().setCount(1000);
			s.getAddressSettings().getSettings().setExceptionStatusRegister(50);
			s.getColumns().getValue("unit").set(Boolean.FALSE);
			return null;
		});
		fill(main);
	}

	@Test
	void savedConfigurationLoadsIntoFreshProgramEqual() throws Exception {
		MainFrame first = start();
		configure(first);
		File xml = dir.resolve("config.xml").toFile();
		Gui.onEdt(() -> {
			new SaveConfigTask(first.registerImporter, xml).run();
			return null;
		});

		// The second program is never configured, so everything it ends up with comes from the
		// file.
		MainFrame fresh = start();
		Gui.onEdt(() -> {
			new LoadConfigTask(fresh.registerImporter, xml).run();
			return null;
		});

		assertEquals(contents(first), contents(fresh));
		assertEquals(7, fresh.appModel.getGeneralSettings().getSlaveIdProperty().get());
		assertEquals("udp", fresh.appModel.getSlaveInterface().getInterfaceName());
		File again = dir.resolve("again.xml").toFile();
		Gui.onEdt(() -> fresh.registerImporter.trySave(again));
		// Equal files show that load then save keeps every setting, not only the three checked
		// above.
		assertEquals(read(xml), read(again));
	}

	@Test
	void configurationNamedOnCommandLineFillsTable() throws Exception {
		MainFrame first = start();
		fill(first);
		File xml = dir.resolve("start.xml").toFile();
		Gui.onEdt(() -> first.registerImporter.trySave(xml));

		// The only argument is the configuration path; no waitFor follows, as the table is
		// expected filled once start returns.
		MainFrame main = start(xml.getPath());

		assertEquals(5, Gui.onEdt(() -> main.registerView.table.getRowCount()));
		// Row 2 is the third register in fill order, and column 1 holds the name.
		assertEquals("Counter", Gui.onEdt(() -> main.registerView.table.getModel().getValueAt(2, 1)));
	}

	@Test
	void olderNamesAndAliasesInXmlLoad() throws Exception {
		MainFrame main = start();
		// Uses older spellings: logging sets both read and write logging, udpsocket becomes udp,
		// ODD becomes odd, disc/coil becomes int1, and the unknown element does not stop the load.
		File xml = write(dir, "aliases.xml", "<?xml version=\"1.0\"?>\n<modsak><settings>"
				+ "<master><logging>true</logging><unknown>1</unknown></master>"
				+ "<slaveinterface><interface>udpsocket</interface><interfaces><serial>"
				+ "<parity>ODD</parity><databits>7</databits><stopbits>2</stopbits><rts>rs485</rts>"
				+ "</serial><udpsocket><host>example.test</host><port>1502</port></udpsocket>"
				+ "</interfaces></slaveinterface></settings><registers><register><address>5</address>"
				+ "<type>disc/coil</type><radix>16</radix><value>1</value></register></registers></modsak>");

		assertTrue(Gui.onEdt(() -> main.registerImporter.loadConfig(xml)));

		SessionSettings general = main.appModel.getGeneralSettings();
		assertEquals(Boolean.TRUE, general.getLogReadsProperty().get());
		assertEquals(Boolean.TRUE, general.getLogWritesProperty().get());
		ProtocolSettings slave = main.appModel.getSlaveInterface();
		assertEquals("udp", slave.getInterfaceName());
		assertEquals("example.test", slave.getUdpSocketSettings().remoteHost);
		assertEquals(1502, slave.getUdpSocketSettings().remotePort);
		SerialSettings serial = slave.getSerialSettings();
		assertEquals("odd|7|2|rs485", serial.getParity() + "|" + serial.getDataBits() + "|"
				+ serial.getStopBits() + "|" + serial.getRts());
		assertEquals(List.of("5||int1|1||10|0.0|1.0|false"), contents(main));
	}

	@Test
	void brokenXmlIsRefusedAndPreviousConfigurationStays() throws Exception {
		MainFrame main = start();
		configure(main);
		File before = dir.resolve("before.xml").toFile();
		Gui.onEdt(() -> main.registerImporter.trySave(before));
		// The second register has no address, so the whole load is refused although register 300
		// is complete.
		File broken = write(dir, "broken.xml", "<?xml version=\"1.0\"?>\n<modsak>\n<registers>\n"
				+ "<register><address>300</address></register>\n"
				+ "<register><name>x</name></register>\n</registers>\n</modsak>\n");

		boolean loaded = Gui.onEdt(() -> main.registerImporter.loadConfig(broken));

		assertFalse(loaded);
		assertTrue(status(main).contains("Can't load from " + broken.getPath()), status(main));
		assertTrue(status(main).contains("Address missing"), status(main));
		File after = dir.resolve("after.xml").toFile();
		Gui.onEdt(() -> main.registerImporter.trySave(after));
		// Saving before and after the refused load gives the same file, so no setting or register
		// was changed.
		assertEquals(read(before), read(after));
	}
}
