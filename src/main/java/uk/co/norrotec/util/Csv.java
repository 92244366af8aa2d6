package uk.co.norrotec.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes lines of comma-separated values. A field that holds a comma, a double quote or
 * a line break is enclosed in double quotes, and a double quote inside it is doubled.
 */
public final class Csv
{
	private Csv()
	{
	}

	/**
	 * @param line
	 *            one line of a CSV file
	 * @return its fields
	 * @throws CsvSyntaxException
	 *             if a quoted field is not closed, or is followed by text other than a comma
	 */
	public static String[] parseCsvLine(String line) throws CsvSyntaxException
	{
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		int pos = 0;
		int len = line.length();

		// An empty line gives one empty field.
		while (true)
		{
			field.setLength(0);
			// A quote counts only as the field's first character; anywhere else it is kept
			// literally.
			if (pos < len && line.charAt(pos) == '"')
			{
				pos++;
				while (true)
				{
					if (pos >= len)
						throw new CsvSyntaxException("Missing closing quote: " + line);
					char c = line.charAt(pos++);
					if (c != '"')
						field.append(c);
					else if (pos < len && line.charAt(pos) == '"')
					{
						// A doubled quote inside a quoted field stands for one quote.
						field.append('"');
						pos++;
					}
					else
						break;
				}
				// Any text between the closing quote and the next comma is rejected.
				if (pos < len && line.charAt(pos) != ',')
					throw new CsvSyntaxException("Comma expected after quoted field: " + line);
			}
			else
			{
				int end = line.indexOf(',', pos);
				if (end < 0)
					end = len;
				// Unquoted fields are taken as they stand, spaces included.
				field.append(line, pos, end);
				pos = end;
			}
			fields.add(field.toString());
			// Example: "a," gives "a" and then an empty field, because the last comma starts one
			// more field.
			if (pos >= len)
				break;
			pos++; // the comma
		}
		return fields.toArray(new String[fields.size()]);
	}

	/**
	 * @param fields
	 *            fields of one line
	 * @return the fields separated by commas, quoted where needed
	 */
	public static String toCsvLine(String[] fields)
	{
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < fields.length; i++)
		{
			if (i > 0)
				line.append(',');
			// Null fields are written as empty.
			String field = fields[i] == null ? "" : fields[i];
			// Line breaks are quoted as well, so the field reads back as one.
			if (field.indexOf(',') >= 0 || field.indexOf('"') >= 0 || field.indexOf('\n') >= 0
			        || field.indexOf('\r') >= 0)
				line.append('"').append(field.replace("\"", "\"\"")).append('"');
			else
				line.append(field);
		}
		return line.toString();
	}
}
