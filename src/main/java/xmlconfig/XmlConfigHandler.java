/*
 * SAX handler that routes each element's trimmed text to a ValueParser. It keeps a stack of
 * ElementState entries. The root must match rootName and gets rootParser, and each child gets the
 * parser returned by its parent's childFor, or none. At the end of an element its parser parses
 * the text and is then finished. Any CsvSyntaxException finishes every open parser and stops the
 * parse with the document position.
 */
package xmlconfig;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import uk.co.norrotec.util.CsvSyntaxException;

final class XmlConfigHandler extends DefaultHandler {

	private final String rootName;
	private final ValueParser rootParser;
	private Locator locator;
	/**
	 * The innermost open element; it is null before the root starts.
	 */
	private ElementState current;

	XmlConfigHandler(
			String rootName,
			ValueParser rootParser)
	{
		this.rootName = rootName;
		this.rootParser = rootParser;
		locator = null;
		current = null;
	}

	@Override
	public final void characters (char[] ch, int start, int length)
	{
		// Text goes only to the innermost element, so a parent never sees its children's text.
		current.text.append(ch, start, length);
	}

	@Override
	public final void startElement (
			String uri,
			String localName,
			String qName,
			Attributes attributes)
			throws SAXException
	{
		ValueParser parser = null;

		if (current == null)
		{
			if (localName.equals(rootName))
			{
				parser = rootParser;
			}
			else
			{
				throw new SAXNotRecognizedException (
						localName + ": Invalid root element");
			}
		}
		else if (current.parser != null)
		{
			try
			{
				parser = current.parser.childFor(localName);
			}
			catch (CsvSyntaxException cause)
			{
				abort (current, cause.getMessage());
			}
		}
		// An entry is pushed even with a null parser so that endElement pops in step. A null
		// parent parser leaves its children null too, so an ignored subtree stays ignored.
		current = new ElementState(parser, current);
		if (parser != null)
		{
			String name;
			String value;

			// Attributes are read but not used.
			for (int i = 0; i < attributes.getLength(); i++)
			{
				name = attributes.getLocalName(i);
				value = attributes.getValue(i);
			}
		}
	}

	@Override
	public final void endElement (String uri, String localName, String qName)
			throws SAXException
	{
		try
		{
			String value;

			// Surrounding whitespace, such as the indentation from XmlWriter, is removed before
			// parsing.
			value = current.text.toString().trim();
			if (value.equals(""))
				value = "";
			if ((current.parser) != null)
			{
				current.parser.parseValue(value);
				// finish runs once per element, after parseValue.
				current.parser.finish();
			}
			current = current.parent;
		}
		catch (CsvSyntaxException cause)
		{
			// current has not been popped here, so abort also finishes the parser of the failing
			// element.
			abort (current, cause.getMessage());
		}
	}

	private void abort (ElementState tag, String message)
			throws SAXException
	{
		while (tag != null)
		{
			if (tag.parser != null)
				tag.parser.finish();
			tag = tag.parent;
		}
		// DefaultHandler.fatalError throws the exception, which ends the parse; the locator
		// supplies the line number.
		fatalError (new SAXParseException (message, locator));
	}

	@Override
	public final void setDocumentLocator (Locator locator)
	{
		this.locator = locator;
	}

	@Override
	public final void error (SAXParseException ex) throws SAXParseException
	{
		// Recoverable errors and warnings also stop the parse.
		throw ex;
	}

	@Override
	public final void warning (SAXParseException ex) throws SAXParseException
	{
		throw ex;
	}
}
