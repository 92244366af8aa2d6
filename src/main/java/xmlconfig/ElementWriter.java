/*
 * Callback that writes an element's children or text through the XmlWriter it is given.
 */
package xmlconfig;

import java.io.IOException;

public interface ElementWriter {

	public abstract void writeContent (XmlWriter writer)
		throws IOException;

}
