package app.modbus;

final class StatusBinder implements CommandListener {

    private RegisterPanel owner;

    StatusBinder(RegisterPanel owner) {
        this.owner = owner;
    }

    /**
     * The type column can be edited only while the backend is ready, i.e. not connected.
     */
    @Override
    public final void flagsChanged(ConnectionFlags config) {
        owner.typeColumn.editable = config.ready;
    }

}
