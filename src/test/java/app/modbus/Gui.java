package app.modbus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import app.ui.CrashHandler;
import slave.ModbusSlave;
import uk.co.norrotec.util.ConsoleLog;

/**
 * Test support: starts the main window the way registration does when it allows the run, runs
 * code on the event thread, drives the main window and points it at the slave stand-in.
 */
final class Gui {

	private Gui() {
	}

	/** Points user.home at a new temporary folder. */
	static void tempHome() throws Exception {
		// Each call gives a new empty folder, so nothing stored under user.home carries over from
		// an earlier run. Call it before the program starts.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	/**
	 * Does what MainFrame.start and StartupTask do before registration (-auto included), then
	 * hands the start task to the callback that registration calls when the program may run:
	 * registered true as for a registered copy, false as when the user goes on unregistered.
	 */
	static MainFrame startBehindRegistration(boolean registered, String... args) throws Exception {
		// The windows are made here, off the event thread, the same way MainFrame.start does.
		MainFrame main = new MainFrame(new Main());
		main.statusPanel = new ConsoleLog();
		main.exceptionHandler = new CrashHandler(main.appInfo.getName());
		// Only "-auto" is looked for; the other args go to StartupTask.
		main.autoStart = java.util.Arrays.asList(args).contains("-auto");
		StartupTask task = new StartupTask(main, args);
		onEdt(() -> {
			// The registration callback is run on the event thread, as registration itself calls
			// it.
			new RunStateListener(task).onResult(registered);
			return null;
		});
		return main;
	}

	/** Points the program at the slave stand-in over TCP, 500 ms timeout, no retries (on the event thread). */
	static void useTcpSlave(MainFrame main, ModbusSlave slave) {
		ProtocolSettings slaveInterface = main.appModel.getSlaveInterface();
		slaveInterface.setInterfaceName("tcp");
		slaveInterface.setPacketName("tcp");
		slaveInterface.getSocketSettings().setRemoteHost("127.0.0.1");
		slaveInterface.getSocketSettings().setRemotePort(slave.getPort());
		main.appModel.getGeneralSettings().getReplyTimeoutProperty().set(500);
		main.appModel.getGeneralSettings().getRetriesProperty().set(0);
	}

	/**
	 * Starts socat with two connected pseudo terminals and adds their names to ptys: the slave's end
	 * and the program's port.
	 */
	static Process ptyPair(List<String> ptys) throws Exception {
		// -d -d makes socat print a "PTY is" line for each end. Standard error is merged into the
		// stream read below, which is where those lines appear.
		Process socat = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0", "pty,raw,echo=0")
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(socat.getInputStream()));
		Pattern pty = Pattern.compile("PTY is (\\S+)");
		// This blocks until both names are read. If socat ends first, readLine returns null and
		// the matcher throws.
		while (ptys.size() < 2) {
			Matcher m = pty.matcher(out.readLine());
			if (m.find())
				ptys.add(m.group(1));
		}
		return socat;
	}

	/** Adds a register at the address to the list and selects it (on the event thread). */
	static Register addSelected(MainFrame main, int address) {
		Register register = new Register(address);
		main.registers.add(register);
		// The index is rebuilt before the register is selected.
		main.registers.rebuildIndex();
		main.registers.getSelection().set(register);
		return register;
	}

	/**
	 * Stops the connection, waits until the program is not connected and closes its windows, then
	 * stops the slave stand-in and the pty pair, if there is one.
	 */
	static void stop(MainFrame main, ModbusSlave slave, Process ptyPair) throws Exception {
		onEdt(() -> {
			main.connectionHandler.stop();
			return null;
		});
		// The result of the wait is ignored, so teardown goes on after 10 s even if the program
		// never disconnects.
		waitFor(() -> !main.isConnected() && main.isReady());
		close(main);
		// The slave and the pty pair are stopped only after the program has let go of them.
		slave.close();
		if (ptyPair != null)
			ptyPair.destroy();
	}

	/** Closes the configuration, trace and main windows. */
	static void close(MainFrame main) throws Exception {
		onEdt(() -> {
			main.runner.frame.dispose();
			main.traceWindow.close();
			main.frame.dispose();
			return null;
		});
	}

	/** The main window's tool bar button with this text (on the event thread). */
	static AbstractButton toolBarButton(MainFrame main, String text) {
		// This uses the first tool bar under the content pane; MainWindowTest expects exactly one.
		for (AbstractButton b : find(find(main.frame.getContentPane(), JToolBar.class).get(0), AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no tool bar button " + text);
	}

	/** Clicks the enabled tool bar button with this text. */
	static void click(MainFrame main, String text) throws Exception {
		onEdt(() -> {
			AbstractButton b = toolBarButton(main, text);
			// A disabled button would ignore doClick silently, so the test fails here instead.
			assertTrue(b.isEnabled(), text + " enabled");
			b.doClick();
			return null;
		});
	}

	/** Clicks Run and waits until the program is connected. */
	static void run(MainFrame main) throws Exception {
		click(main, "Run");
		// This also waits for Read to be enabled, because Read is the next click.
		assertTrue(waitFor(() -> main.isConnected() && main.readAction.isEnabled()), "connected");
	}

	/** Clicks Run again and waits until the program is not connected. */
	static void stopRun(MainFrame main) throws Exception {
		click(main, "Run");
		assertTrue(waitFor(() -> !main.isConnected() && main.isReady()), "disconnected");
	}

	/** Connects, clicks Read and checks that the register table's first row shows the value. */
	static void runAndRead(MainFrame main, String value) throws Exception {
		run(main);
		click(main, "Read");
		// If the check fails, the message shows the value the table actually holds.
		assertTrue(shows(main, value), value(main));
	}

	/** Waits for the value column of the register table's first row to show the value. */
	static boolean shows(MainFrame main, String value) throws Exception {
		// Column 2 is Value, after Address and Name.
		return waitFor(() -> value.equals(main.registerView.table.getModel().getValueAt(0, 2)));
	}

	/** The value column of the register table's first row. */
	static String value(MainFrame main) throws Exception {
		return onEdt(() -> String.valueOf(main.registerView.table.getModel().getValueAt(0, 2)));
	}

	/**
	 * This must not be called from the event thread, where invokeAndWait throws. Exceptions from
	 * the call are rethrown here. An AssertionError is not caught and reaches the caller wrapped
	 * in an InvocationTargetException.
	 */
	static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Waits up to 10 s for the condition, checked on the event thread. */
	static boolean waitFor(BooleanSupplier condition) throws Exception {
		// The deadline is 10 s and the condition is polled every 50 ms. On timeout this returns
		// false rather than throwing, so callers assert on the result.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (onEdt(() -> condition.getAsBoolean()))
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * This is depth-first, in component order, and the root itself is not included. The first
	 * match is the topmost, leftmost one in that order.
	 */
	static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/** The first button under root with this text. */
	static JButton button(Container root, String text) {
		for (JButton b : find(root, JButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** The showing frame with this title, or null. */
	static java.awt.Frame frame(String title) {
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing() && w instanceof java.awt.Frame && title.equals(((java.awt.Frame) w).getTitle()))
				return (java.awt.Frame) w;
		return null;
	}

	/** The showing dialog with this title, or null. */
	static java.awt.Dialog dialog(String title) {
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing() && w instanceof java.awt.Dialog && title.equals(((java.awt.Dialog) w).getTitle()))
				return (java.awt.Dialog) w;
		return null;
	}

	/** The text shown in the main window's status bar. */
	static String status(MainFrame main) {
		return labels(main.statusBar);
	}

	/** The text of the labels under root, in order. */
	static String labels(Container root) {
		StringBuilder text = new StringBuilder();
		for (JLabel label : find(root, JLabel.class))
			if (label.getText() != null)
				text.append(label.getText());
		return text.toString();
	}

	/** The text of the labels under root as a user reads it: HTML tags become line breaks. */
	static String text(Container root) {
		// Each tag becomes one newline, so "<html>A<br>B</html>" gives "\nA\nB\n".
		return labels(root).replaceAll("<[^>]*>", "\n");
	}
}
