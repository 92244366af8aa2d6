package app.modbus;

/**
 * Starts the program: names it, then hands over to MainFrame, which runs registration before the
 * main window is built.
 */
public final class Main implements AppInfo {

	@Override
	public String getName() {
		return "Modbus Master";
	}

	/**
	 * Registration parses this as a number; About reads the licence of edition 2.
	 */
	@Override
	public String getVersion() {
		return "2.0";
	}

	@Override
	public String getDescription() {
		return "Modbus master and test tool";
	}

	public static void main(String[] args) {
		// Passes itself as the AppInfo, so the frame reads the name, version and description from
		// it.
		new MainFrame(new Main()).start(args);
	}
}
