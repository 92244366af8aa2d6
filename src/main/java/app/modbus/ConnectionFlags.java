package app.modbus;

/**
 * An immutable snapshot. Backend fills these, in order, with its connected, ready, busy and valid
 * states.
 */
public final class ConnectionFlags
    { public final boolean readOnly;
      public final boolean active;
      public final boolean connected;
      public final boolean multiDrop;

      public ConnectionFlags
          (boolean readOnly,
           boolean active,
           boolean connected,
           boolean multiDrop)
          { this.readOnly = readOnly;
            this.active = active;
            this.connected = connected;
            this.multiDrop = multiDrop;
          }
    }
