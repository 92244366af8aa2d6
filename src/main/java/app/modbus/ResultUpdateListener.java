package app.modbus;

final class ResultUpdateListener implements ConfigListener {

    private ModbusApplication owner;

    ResultUpdateListener(ModbusApplication owner) {
        this.owner = owner;
    }

    /**
     * The config is stored before reloading so that the reload sees the new data.
     */
    @Override
    public final void onConfig(ConfigData data) {
        owner.config = data;
        owner.reloadConfig();
        owner.slaveIdRefresh.update(data); 
    }
}
