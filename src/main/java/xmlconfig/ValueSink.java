/*
 * Receives each parsed value; its type depends on the parser that produced it.
 */
package xmlconfig;

import uk.co.norrotec.util.CsvSyntaxException;

public interface ValueSink {

	public void accept (Object value) throws CsvSyntaxException;

}
