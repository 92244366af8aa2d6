/*
 * Runs the backend's connect sequence as a task. It clears ready, creates a new response thread
 * pool, opens the current transport and marks the backend connected, publishing state after each
 * change. On an IOException it restores ready, queues a ShutdownTask and shows the error in the
 * status bar.
 */
package app.modbus;

import java.io.IOException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import uk.co.norrotec.util.ShutdownHookThreadPool;

final class BackendStarter implements Runnable {
    private Backend backend;

    BackendStarter(Backend backend) {
        this.backend = backend;
    }

    @Override
    public final void run() {
        assert !(this.backend.connected && this.backend.ready);
        // A backend that is not ready leaves the task with nothing to do.
        if (!this.backend.ready)
            return;
        try {
            this.backend.ready = false;
            this.backend.publishState();
            this.backend.responseExecutor = new ShutdownHookThreadPool(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue(), "Backend-Pool", this.backend.exceptionHandler);
            this.backend.current.open();
            this.backend.connected = true;
            this.backend.publishState();
        } catch (IOException e) {
            this.backend.ready = true;
            this.backend.publishState();
            this.backend.controlExecutor.execute(new ShutdownTask(this.backend));
            this.backend.frontend.getStatusBar().showException(e);
        }
        assert this.backend.connected || this.backend.ready;
    }
}
