/*
 * Operation that writes to one address through a ModbusMaster built from the current session
 * settings and register list. execute performs the transfer, and then succeeded or failed reports
 * the outcome. Success shows the average response time in the message panel. Failure reports the
 * error through the backend, and also stops the backend when it is an I/O error.
 */
package app.modbus;

import java.io.IOException;

import javax.swing.Action;

import app.ui.MessagePanel;
import modbus.ModbusException;
import modbus.RetryingExecutor;
import modbus.ModbusMaster;
import uk.co.norrotec.util.CsvSyntaxException;

final class WriteRequestCallback implements Operation {

    private Backend owner;
    private RetryingExecutor client;
    private int slaveAddress;
    private MessagePanel setup;

    WriteRequestCallback(Backend owner, RetryingExecutor client,
            int slaveAddress, MessagePanel setup) {
        this.owner = owner;
        this.client = client;
        this.slaveAddress = slaveAddress;
        this.setup = setup;
    }

    @Override
    public final void execute() throws ModbusException, CsvSyntaxException {
        // Settings are read afresh on every execute, so changes made between runs take effect on
        // the next run. Each property must hold the boxed type it is cast to.
        SessionSettings settings = owner.config.getGeneralSettings();
        int slaveId = (Integer) settings.getSlaveIdProperty().get();
        int maxPduSize = (Integer) settings.getMaxPduProperty().get();
        boolean enforceLimits = (Boolean)settings.getEnforceCountLimitsProperty().get();
        boolean verifyResponse = (Boolean)settings.getStrictCheckingProperty().get();
        boolean extendedLength = (Boolean)settings.getAllowLongMessagesProperty().get();
        RegisterList connection = owner.config.getRegisters();
        ModbusMaster mm = new ModbusMaster(connection, client, slaveId, maxPduSize,
            enforceLimits, verifyResponse, extendedLength);
        mm.write(slaveAddress, 1);
    }

    @Override
    public final void succeeded() {
        // The average time is taken only on success, and the message is shown with an empty action
        // array.
        long micros = client.takeAverageMicros();
        setup.showMessage("OK - response time " + Backend.formatTime(micros),
            new Action[0]);
    }

    @Override
    public final void failed(Exception ex) {
        Backend.reportError(owner, ex);
        // Only I/O errors stop the backend; protocol and syntax errors are reported but leave it
        // running.
        if (ex instanceof IOException) {
            owner.stop();
        }
    }

}
