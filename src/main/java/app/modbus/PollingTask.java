package app.modbus;

import uk.co.norrotec.util.Property;

final class PollingTask implements Runnable {
  private ServerController owner;

  PollingTask(ServerController owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    SessionSettings sessionSettings = owner.owner.config.getGeneralSettings();
    Property runningProperty = sessionSettings.getPollFlagProperty();

    try {
      // The loop ends on interrupt or when a poll returns false. Every path then
      // reaches stop.
      while (!Thread.interrupted()) {
        boolean running = (Boolean) runningProperty.get();

        if (running) {
          if (owner.owner.pollRegisters()) {
            int delay = (Integer) sessionSettings.getPassDelayProperty().get();

            // A pass delay of 0 starts the next pass at once.
            if (delay != 0)
              Thread.sleep(delay);
          } else
            break;
        } else {
          // Wait for the 'running' flag to be set
          Thread.sleep(200);
        }
      }
    } catch (InterruptedException e) {
      // Fall through
    }

    owner.owner.stop();
  }
}
