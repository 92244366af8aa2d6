package app.modbus;

import app.licence.RegistrationManager;
import app.ui.UiSupport;

/**
 * Processes the command-line options and starts registration.
 */
final class StartupTask implements Runnable {

    final MainFrame owner;
    final String[] args;

    StartupTask(MainFrame owner, String[] args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public final void run() {
        // The handler is installed first, so exceptions thrown later in this task reach the
        // frame's handler.
        Thread.currentThread().setUncaughtExceptionHandler(
            owner.exceptionHandler);

        String laf = null;
        // Later options win, so with two -laf= arguments the last value is used. Unknown arguments
        // are ignored, and laf stays null when none is given.
        for (String arg : args) {
            if (arg.startsWith("-laf=")) {
                laf = arg.substring("-laf=".length());
            } else if (arg.equals("-auto")) {
                owner.autoStart = true;
            }
        }
        MainFrame.setLookAndFeel(owner, laf);
        UiSupport.setAwtAppClassName(owner.appInfo.getName());
        // Registration starts only after the look and feel and the AWT class name are set, with a
        // listener built on this task.
        RegistrationManager.startRegistration(31, 
            owner.appInfo.getVersion(), owner.appInfo.getName(),
            new RunStateListener(this));
    }

}
