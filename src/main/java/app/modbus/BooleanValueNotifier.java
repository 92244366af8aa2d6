package app.modbus;

/**
 * Pushes the callback's current boolean to each of the owner's views that is not null.
 */
final class BooleanValueNotifier implements Runnable {
    private BooleanSettingListener owner;

    BooleanValueNotifier(BooleanSettingListener ui) {
        owner = ui;
    }

    @Override
    public final void run() {
        // Unboxing throws if the callback value is null or not a Boolean.
        boolean b = (Boolean)owner.callback.getValue();

        if (owner.owner.primaryView != null) {
            owner.owner.primaryView.applyFlag(b);
        }
        if (owner.owner.secondaryView != null) {
            owner.owner.secondaryView.setFlag(b);
        }
        if (owner.owner.auxiliaryView != null) {
            owner.owner.auxiliaryView.setFlag(b);
        }
    }
}
