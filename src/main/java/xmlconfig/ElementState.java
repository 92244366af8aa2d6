/*
 * One entry per open XML element; it links to the enclosing element and gathers the element's
 * character data.
 */
package xmlconfig;

final class ElementState {

	final ValueParser parser;
	final StringBuilder text;
	final ElementState parent;

	ElementState(ValueParser parser, ElementState parent)
	{
		this.parser = parser;
		this.parent = parent;
		text = new StringBuilder();
	}

}
