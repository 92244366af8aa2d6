/*
 * Holds a hyperlink handler and a URL so the help page can be opened later, when the task runs.
 */
package app.ui;

import java.net.URL;

final class OpenPageTask implements Runnable
{
    private HyperlinkHandler owner;
    private URL url;


    OpenPageTask (final HyperlinkHandler owner, URL url)
    {
        this.owner = owner;
        this.url = url;
    }


    @Override
    public final void run ()
    {
        HelpBrowser.openPage (owner.owner, url);
    }
}
