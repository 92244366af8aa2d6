package app.ui;

import java.net.URL;

import javax.swing.Action;

import app.events.EventThreads;
import uk.co.norrotec.util.BrowserLauncher;
import uk.co.norrotec.util.Property;

/**
 * Shows help topics. A topic is "page" or "page#anchor"; the page is the class-path resource
 * help/page.html. Pages open in a HelpBrowser, or in the system browser while the use-browser
 * option is set.
 */
public final class HelpManager
{
    private final FrameContainer owner;
    private final String         title;
    private final Property       useBrowser;
    private       HelpBrowser    browser            = null;
    private       String         troubleshootPrefix = "";


    /**
     * @param useBrowser the option, a Boolean, that sends help to the system browser
     */
    public HelpManager (final FrameContainer owner, final String title, final Property useBrowser)
    {
        this.owner      = owner;
        this.title      = title;
        this.useBrowser = useBrowser;
    }


    /**
     * @param prefix the topic that help ids of error messages are added to, e.g. "troubleshoot#"
     */
    public final void setTroubleshootPrefix (final String prefix)
    {
        troubleshootPrefix = prefix;
    }


    public final Action createHelpAction (final String topic)
    {
        return (new HelpTopicAction (this, topic));
    }


    /**
     * Show the help for an error message's help id.
     */
    public final void showRelativeTopic (final String helpId)
    {
        showTopic (this, troubleshootPrefix + helpId);
    }


    static void showTopic (final HelpManager manager, final String topic)
    {
        // The help browser is a Swing component, so topics are only shown on the event dispatch
        // thread.
        EventThreads.assertEventDispatchThread ();

        // Only the first '#' splits the topic: "troubleshoot#E12" gives page "troubleshoot",
        // anchor "E12" and path "help/troubleshoot.html"; a topic without '#' has a null anchor.
        final int    hash   = topic.indexOf ('#');
        final String page   = (hash < 0) ? topic : topic.substring (0, hash);
        final String anchor = (hash < 0) ? null : topic.substring (hash + 1);
        final String path   = "help/" + page + ".html";

        // Only a Boolean TRUE sends help to the system browser; a null option or any other value
        // uses the help browser.
        if ((manager.useBrowser != null) && Boolean.TRUE.equals (manager.useBrowser.get ()))
        {
            final URL url = HelpManager.class.getClassLoader ().getResource (path);
            try
            {
                // A missing page gives a null URL, and a false return from the launcher also falls
                // through to the help browser.
                if ((url != null)
                    && BrowserLauncher.openInBrowser (new URL (url, (anchor == null) ? "" : "#" + anchor).toURI ()))
                    return;
            }
            catch (final Exception e)
            {
                // Falls back to the help browser, which reports a bad page itself.
            }
        }

        // One help browser is made on first use and reused for every later topic.
        if (manager.browser == null)
        {
            manager.browser = new HelpBrowser (manager.owner);
            manager.browser.setTitle (manager.title);
        }
        manager.browser.showMessage (path, anchor);
    }
}
