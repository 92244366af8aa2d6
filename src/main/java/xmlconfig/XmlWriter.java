/*
 * Writes indented XML directly to a buffered writer. startElement leaves the start tag
 * unterminated with tagOpen false. The next start tag, closeStartTag or endElement completes it,
 * and endElement does so as a self-closing tag. Text elements go on one line with escaping, and
 * the typed write methods first format their value as text.
 */
package xmlconfig;

import java.io.BufferedWriter;
import java.io.IOException;

import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

public class XmlWriter {

	private final BufferedWriter out;
	/**
	 * Current nesting level: each start tag increments it and each end tag decrements it.
	 */
	private int depth;
	/**
	 * False while a start tag's '>' is still to be written.
	 */
	private boolean tagOpen;
	private boolean started;

	public void writeElement (String name, ElementWriter content) throws IOException
	{
		startElement (name);
		content.writeContent(this);
		// Because the start tag is closed before endElement, an element with no content is written
		// as a start tag and an end tag on separate lines.
		closeStartTag();
		endElement (name);
	}

	public void writeTextElement (String name, String text) throws IOException
	{
		startElement (name);
		out.write (">");
		tagOpen = true;

		int pos;
		int chr;
		for (pos = 0; pos < text.length(); pos += Character.charCount(chr))
		{
			// Works by code point, so a surrogate pair is written as one character.
			chr = text.codePointAt (pos);
			// Only characters allowed in XML 1.0 are written. Others are dropped, including lone
			// surrogates and control characters other than tab, LF and CR.
			if (((chr == 0x9) || (chr == 0xa) || (chr == 0xd)) ||
					((chr >= 0x20) && (chr <= 0xd7ff)) ||
					((chr >= 0xe000) && (chr <= 0xfffd)) ||
					((chr >= 0x10000) && (chr <= 0x10ffff)))
			{
				switch (chr)
				{
				// For example, "a<b" is written as "a&lt;b".
				case '&':
					out.write ("&amp;");
					break;
				case '<':
					out.write ("&lt;");
					break;
				case '>':
					out.write ("&gt;");
					break;
				case '"':
					out.write ("&quot;");
					break;
				case '\'':
					out.write ("&apos;");
					break;
				default:
					out.write (Character.toChars (chr));
					break;
				}
			}
		}

		// Balances the increment in startElement, because endElement is not called here.
		depth--;
		out.write ("</" + name + ">");
		out.newLine();
	}

	public void writeLongInRadix (String name, long number, int radix) throws IOException
	{
		writeTextElement (name, Long.toString (number, radix));
	}

	public void writeLong (String name, long number) throws IOException
	{
		writeTextElement (name, Long.toString (number));
	}

	public void writeDouble (String name, double number) throws IOException
	{
		writeTextElement (name, Double.toString (number));
	}

	public void writeBoolean (String name, boolean bool) throws IOException
	{
		writeTextElement (name, Boolean.toString (bool));
	}

	public void writeBitValue (String name, Value bv, int width) throws IOException
	{
		writeTextElement (name, bv.formatRadix (width));
	}

	public void writeBitString (String name, Value[] bv) throws IOException
	{
		StringBuilder builder = new StringBuilder();

		for (Value item : bv)
		{
			// Uses the same symbols that BitStringParser reads: '*' for undefined, '0' for
			// int1.zero and '1' otherwise.
			if (!item.isDefined())
				builder.append ('*');
			else if (item.equals (Unit.int1.zero))
				builder.append ('0');
			else
				builder.append ('1');
		}

		writeTextElement (name, builder.toString());
	}

	public void writeHexValues (String name, Value[] bv, int space) throws IOException
	{
		StringBuilder builder = new StringBuilder();

		for (Value value : bv)
		{
			if (value.isDefined())
				builder.append (value.formatRadix (16));
			else
				builder.append ('*');
			// Each value is followed by a space, including the last; XmlConfigHandler trims it
			// away on reading.
			builder.append (' ');
		}

		writeTextElement (name, builder.toString());
	}

	public void startElement (String name) throws IOException
	{
		closeStartTag();
		writeIndent();
		out.write ("<" + name);
		tagOpen = false;
		depth++;
	}

	public void endElement (String name) throws IOException
	{
		depth--;
		// A true tagOpen means children already closed the start tag, so an indented end tag
		// follows; otherwise '/>' closes the empty element.
		if (tagOpen)
		{
			writeIndent();
			out.write ("</" + name + ">");
			out.newLine();
		}
		else
		{
			out.write ("/>");
			out.newLine();
			tagOpen = true;
		}
	}

	XmlWriter(BufferedWriter out, @SuppressWarnings("unused") int unused)
	{
		this.out = out;
		depth = 0;
		tagOpen = true;
		started = false;
	}

	private void closeStartTag () throws IOException
	{
		if (!tagOpen)
		{
			out.write (">");
			out.newLine();
			tagOpen = true;
		}
	}

	private void writeIndent () throws IOException
	{
		int n;

		// Two spaces per level.
		for (n = 0; n < depth; n++)
			out.write ("  ");
	}

}
