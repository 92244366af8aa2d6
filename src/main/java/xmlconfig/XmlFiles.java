/*
 * Reads a configuration file by streaming it through XmlConfigHandler with a SAX parser, turning
 * every parser error into a CsvSyntaxException. Writes a file as UTF-8 through XmlWriter.
 */
package xmlconfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.ExceptionText;

public final class XmlFiles {

	private XmlFiles() { }

	public static void parseFile (
			String rootElement,
			ValueParser rootParser,
			File file)
			throws IOException, CsvSyntaxException
	{
		SAXParser parser = null;
		XmlConfigHandler handler;

		try
		{
			SAXParserFactory factory;

			handler = new XmlConfigHandler(
					rootElement,
					rootParser);
			factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			// Namespace awareness makes SAX pass the local name that XmlConfigHandler compares
			// with rootName.
			factory.setNamespaceAware(true);
			// External entities and DTDs are never loaded.
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser = factory.newSAXParser();
			// Handler callbacks drive rootParser and its children; I/O errors propagate unchanged.
			parser.parse (file, handler);
		}
		catch (ParserConfigurationException ex)
		{
			throw new CsvSyntaxException (
					"SAX parser configuration error: " +
						ExceptionText.describe (ex));
		}
		catch (SAXParseException ex)
		{
			// This handler must come before the SAXException one because SAXParseException is a
			// subclass; the message gains the line number.
			throw new CsvSyntaxException (
					"Line " + ex.getLineNumber() + ": " +
							ExceptionText.describe (ex));
		}
		catch (SAXException ex)
		{
			// Also catches a setFeature call for a feature the parser does not recognise.
			throw new CsvSyntaxException (ExceptionText.describe (ex));
		}
	}

	public static void writeFile (String rootElement, ElementWriter data, File file) throws IOException
	{
		BufferedWriter out = new BufferedWriter(
				new OutputStreamWriter(
						new FileOutputStream(file),
						"UTF-8"));

		try
		{
			// The declared encoding matches the writer's UTF-8.
			out.write ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.newLine();
			new XmlWriter(out, 0).writeElement (rootElement, data);
		}
		finally
		{
			// Closed even when writing fails; closing also flushes the buffer.
			out.close();
		}
	}

}
