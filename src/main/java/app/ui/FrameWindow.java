package app.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.WindowConstants;

/**
 * A frame with a content area and a row of buttons. Closing it by the close button, the Close
 * button or Escape goes to its WindowHandler, which hides the frame unless another is set.
 */
public final class FrameWindow
{
    final         FrameContainer frame;
    /**
     * setHandler replaces this; without it, closing the frame only hides it.
     */
    WindowHandler                handler = new HideWindowHandler ();
    private final ButtonPanel    buttons = new ButtonPanel ();


    private FrameWindow (final FrameContainer frame)
    {
        this.frame = frame;
    }


    public static FrameWindow create (final FrameContainer owner)
    {
        final FrameWindow window = new FrameWindow (IconFrame.create (owner));
        final FrameContainer frame = window.frame;

        // Swing's own close action is turned off so that closing goes only through the handler.
        frame.setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener (new CloseWindowAdapter (window, frame));
        // Escape anywhere in the root pane closes the frame the same way as the window's close
        // button.
        UiSupport.bindKey (frame.getRootPane (), "ESCAPE_KEY", KeyEvent.VK_ESCAPE, 0,
                           new CloseWindowAction (window, frame));
        UiSupport.bindTooltip (frame.getRootPane ());
        // The button row goes south before any content; setContent later puts the content in the
        // centre.
        frame.getContentPane ().add (window.buttons, BorderLayout.SOUTH);
        // Every window starts with a Close button, which also goes through the handler.
        window.addButton ("Close", "Close this window", new WindowActionListener (window));
        return (window);
    }


    public final void setHandler (final WindowHandler handler)
    {
        this.handler = handler;
    }


    public final void setTitle (final String title)
    {
        frame.setTitle (title);
    }


    public final JButton addButton (final String text, final String tooltip, final ActionListener listener)
    {
        return (buttons.addButton (text, tooltip, listener));
    }


    /**
     * Adds the content and packs the frame again, so its size takes in the content's preferred size.
     */
    public final void setContent (final JComponent content)
    {
        frame.getContentPane ().add (content, BorderLayout.CENTER);
        frame.pack ();
    }


    /**
     * F1 in the frame runs the given help action.
     */
    public final void setHelpTopic (final Action helpAction)
    {
        UiSupport.bindHelp (frame.getRootPane (), helpAction);
    }


    /**
     * Shows without packing; setContent has already packed the frame for its content.
     */
    public final void show ()
    {
        frame.setVisible (true);
    }


    public final void pack ()
    {
        frame.pack ();
    }


    /**
     * Releases the frame's native resources; show or pack afterwards would create them again.
     */
    public final void dispose ()
    {
        frame.dispose ();
    }
}
