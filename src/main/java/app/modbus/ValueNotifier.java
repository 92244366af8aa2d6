/*
 * Passes the property's integer value to the owner's monitor channel as its slave id, when a
 * channel exists.
 */
package app.modbus;

final class ValueNotifier implements Runnable {
	private ReadListener2 readListener2;
	
	ValueNotifier(ReadListener2 readListener2) {
		this.readListener2 = readListener2;
	}
	
	public final void run() {
		if (readListener2.owner.monitorChannel != null)
			readListener2.owner.monitorChannel
				.setSlaveId(((Integer)readListener2.property.get()).intValue());
	}
}
