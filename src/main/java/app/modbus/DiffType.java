package app.modbus;

// Difference types

enum DiffType {
	/**
	 * The kinds of difference a Diagnostic can carry.
	 */
	NONE, MISSING, EXTRA, WRONG
}
