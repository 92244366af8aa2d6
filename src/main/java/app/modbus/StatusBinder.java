package app.modbus;

final class StatusBinder implements ConfigListener {

    private DeferredRegistration owner;

    StatusBinder(DeferredRegistration owner) {
        this.owner = owner;
    }

    /**
     * Copies the config value into the enabled flag.
     */
    @Override
    public final void onConfig(ConfigData config) {
        owner.settings.enabled = config.value;
    }

}
