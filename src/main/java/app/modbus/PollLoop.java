package app.modbus;

final class PollLoop implements Runnable {

    private Backend owner;

    PollLoop(Backend poller) {
        owner = poller;
    }

    /**
     * Runs one poll; errors are reported by the poll itself.
     */
    @Override
    public final void run() {
        try {
            owner.pollRegisters();
        } catch (InterruptedException ex) {
            // Polling was interrupted: stop quietly.
        }
    }
}
