/*
 * An immutable snapshot of the connected, ready, busy and valid flags, which Backend builds and
 * sends to its subscribers.
 */
package app.modbus;

public final class ConnectionFlags
    { public final boolean connected;
      public final boolean ready;
      public final boolean busy;
      public final boolean valid;

      public ConnectionFlags
          (boolean connected,
           boolean ready,
           boolean busy,
           boolean valid)
          { this.connected = connected;
            this.ready = ready;
            this.busy = busy;
            this.valid = valid;
          }
    }
