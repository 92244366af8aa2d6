/*
 * HTML view factory that sets every image view to load its image synchronously, so image sizes are
 * known when the document is first laid out rather than arriving later.
 */
package app.ui;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

final class SynchronousImageFactory extends HTMLEditorKit.HTMLFactory
{
    @Override
    public final View create (final Element e)
    {
        final View view = super.create (e);
        if (view instanceof ImageView)
            ((ImageView)view).setLoadsSynchronously (true);
        return (view);
    }


    SynchronousImageFactory ()
    {
    }
}
