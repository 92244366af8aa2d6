package app.modbus;

final class ValueNotifier implements Runnable {
	private ReadListener2 readListener2;
	
	ValueNotifier(ReadListener2 readListener2) {
		this.readListener2 = readListener2;
	}
	
	/**
	 * Does nothing when the owner has no check. The register must hold an Integer.
	 */
	public final void run() {
		if (readListener2.owner.check != null)
			readListener2.owner.check
				.update(((Integer)readListener2.register.get()).intValue());
	}
}
