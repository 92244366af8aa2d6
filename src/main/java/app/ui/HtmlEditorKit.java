package app.ui;

import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML editor kit whose images load synchronously.
 */
final class HtmlEditorKit extends HTMLEditorKit
{
    /**
     * One factory is made per kit and returned on every call.
     */
    private final ViewFactory factory = new SynchronousImageFactory ();


    @Override
    public final ViewFactory getViewFactory ()
    {
        return (factory);
    }
}
