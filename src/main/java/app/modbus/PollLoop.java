package app.modbus;

import java.io.IOException;

final class PollLoop implements Runnable {

    private Poller owner;

    PollLoop(Poller poller) {
        owner = poller;
    }

    /**
     * Runs one poll; an I/O failure is reported and then triggers a reconnect.
     */
    @Override
    public final void run() {
        try {
            owner.poll();
        } catch (IOException ex) {
            owner.app.getErrorReporter().report(ex);
            owner.reconnect();
        } catch (InterruptedException ex) {
            // Polling was interrupted: stop quietly.
        }
    }
}
