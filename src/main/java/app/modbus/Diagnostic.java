/*
 * Immutable holder that pairs an id, text, name and value with a DiffType kind; every field is set
 * once, in the constructor.
 */
package app.modbus;

final class Diagnostic {
	final int id;
	final String text;
	final String name;
	final String value;
	final DiffType kind;

	Diagnostic(int id, String text, String name,
		String value, DiffType kind) {
		this.id = id;
		this.text = text;
		this.name = name;
		this.value = value;
		this.kind = kind;
	}
}
