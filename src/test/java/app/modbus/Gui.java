package app.modbus;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import app.ui.CrashHandler;
import uk.co.norrotec.util.ConsoleLog;

/**
 * Test support: starts the main window the way registration does when it allows the run, and
 * runs code on the event thread.
 */
final class Gui {

	private Gui() {
	}

	/** Points user.home at a new temporary folder. */
	static void tempHome() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	/**
	 * Does what MainFrame.start and StartupTask do before registration (-auto included), then
	 * hands the start task to the callback that registration calls when the program may run.
	 */
	static MainFrame startBehindRegistration(String... args) throws Exception {
		MainFrame main = new MainFrame(new Main());
		main.statusPanel = new ConsoleLog();
		main.exceptionHandler = new CrashHandler(main.appInfo.getName());
		main.autoStart = java.util.Arrays.asList(args).contains("-auto");
		StartupTask task = new StartupTask(main, args);
		onEdt(() -> {
			new RunStateListener(task).onResult(false);
			return null;
		});
		return main;
	}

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
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (onEdt(() -> condition.getAsBoolean()))
				return true;
			Thread.sleep(50);
		}
		return false;
	}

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
		StringBuilder text = new StringBuilder();
		for (JLabel label : find(main.statusBar, JLabel.class))
			if (label.getText() != null)
				text.append(label.getText());
		return text.toString();
	}
}
