package app.modbus;

final class CloseTask implements Runnable {
  private BackgroundTask owner;

  CloseTask(BackgroundTask owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // Closes the owning task's target; meant to run as a Runnable.
    owner.target.close();
  }
}
