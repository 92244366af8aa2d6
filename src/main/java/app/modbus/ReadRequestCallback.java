package app.modbus;

import java.io.IOException;

import javax.swing.Action;

import app.ui.MessagePanel;
import modbus.ModbusException;
import modbus.RetryingExecutor;
import modbus.ModbusMaster;
import uk.co.norrotec.util.CsvSyntaxException;

/**
 * Retryable single-register read against the slave address, using the current poll settings.
 */
final class ReadRequestCallback implements RetryCallback {

    private Poller owner;
    private RetryingExecutor client;
    private int slaveAddress;
    private MessagePanel setup;

    ReadRequestCallback(Poller owner, RetryingExecutor client,
            int slaveAddress, MessagePanel setup) {
        this.owner = owner;
        this.client = client;
        this.slaveAddress = slaveAddress;
        this.setup = setup;
    }

    @Override
    public final void execute() throws ModbusException, CsvSyntaxException {
        // Settings are read on every call, so changes take effect on the next attempt.
        PollSettings settings = owner.settings.current();
        int slaveId = (Integer) settings.slaveId().get();
        int retries = (Integer) settings.retries().get();
        boolean enforceLimits = (Boolean)settings.enforceLimits().get();
        boolean verifyResponse = (Boolean)settings.verifyResponse().get();
        boolean extendedLength = (Boolean)settings.extendedLength().get();
        DeferredCheck connection = owner.settings.connection();

        ModbusMaster mm = new ModbusMaster(connection, client, slaveId, retries,
            enforceLimits, verifyResponse, extendedLength);
        mm.read(slaveAddress, 1);
    }

    @Override
    public final void reportResponseTime() {
        long ms = owner.responseTimer.elapsed();
        setup.showMessage(
            "OK - response time " + Poller.formatResponseTime(ms), new Action[0]);
    }

    @Override
    public final void onError(Exception ex) {
        Poller.reportError(owner, ex);
        // Only I/O failures cause a reconnect; protocol errors are just reported.
        if (ex instanceof IOException) {
            owner.reconnect();
        }
    }

}
