package app.modbus;

final class CloseTask implements Runnable {
  private BackgroundTask owner;

  CloseTask(BackgroundTask owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // Tells the owning task's operation that it succeeded; meant to run on the event thread.
    owner.execute.succeeded();
  }
}
