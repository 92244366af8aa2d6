package app.modbus;

import app.licence.RegistrationManager;
import app.ui.UiSupport;

/**
 * Processes the command-line options and starts registration.
 */
final class StartupTask implements Runnable {

    final ModbusApplication owner;
    final String[] args;

    StartupTask(ModbusApplication owner, String[] args) {
        this.owner = owner;
        this.args = args;
    }

    /**
     * Sets the handler first so that failures in option parsing or registration reach the
     * application's handler.
     */
    @Override
    public final void run() {
        Thread.currentThread().setUncaughtExceptionHandler(
            owner.exceptionHandler);

        String laf = null;
        // Arguments are scanned in order, so a later -laf= overrides an earlier one; unknown
        // arguments are ignored.
        for (String arg : args) {
            if (arg.startsWith("-laf=")) {
                laf = arg.substring("-laf=".length());
            } else if (arg.equals("-auto")) {
                owner.autoStart = true;
            }
        }
        ModbusApplication.setLookAndFeel(owner, laf);
        UiSupport.setAwtAppClassName(owner.context.getName());
        RegistrationManager.startRegistration(31, 
            owner.context.getProductId(), owner.context.getName(),
            new StartupCallback(this));
    }

}
