/*
 * Reacts to clicks on links in the help browser's page. A jar: URL is queued on the event queue as
 * an OpenPageTask to run later, and any other URL is handed to BrowserLauncher as a URI.
 */
package app.ui;

import java.awt.EventQueue;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import app.events.EventThreads;
import uk.co.norrotec.util.BrowserLauncher;

/**
 * HyperlinkHandler -  Handles hyperlinking
 */
final class HyperlinkHandler implements HyperlinkListener
{
    final HelpBrowser owner;

    HyperlinkHandler(HelpBrowser owner)
    {
	this.owner = owner;
    }

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent e)
    {
	EventThreads.assertEventDispatchThread();
	HyperlinkEvent.EventType type = e.getEventType();
	// Only activation, a click, is handled; entered and exited events do nothing.
	if (type == HyperlinkEvent.EventType.ACTIVATED)
	{
	    // The user has clicked on a hyperlink.
	    URL url = e.getURL();
	    String protocol = url.getProtocol();
	    if (protocol.equals("jar"))
		EventQueue.invokeLater(new OpenPageTask(this, url));
	    else try
	    {
		// A URL that cannot be turned into a URI is dropped without any message.
		BrowserLauncher.openInBrowser(url.toURI());
	    }
	    catch (URISyntaxException ex)
	    {
		// URL cannot be converted to a URI
	    }
	}
    }
}
