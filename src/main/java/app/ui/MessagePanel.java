/*
 * Shows one status message at a time (plain, info, warning or error) as an optional icon,
 * HTML-escaped text and a row of action buttons, and also serves as a LogSink so warn, error and
 * info calls appear here with a Clear button. Every public show method and clear hops to the event
 * dispatch thread with invokeLater when called elsewhere. It then rebuilds the panel through
 * resetContents, fills it, and ends in updateState, which tracks whether an error or warning is up
 * and notifies listeners when that changes. Errors outrank warnings, which outrank info and plain
 * messages: a lower-level message is dropped while a higher one is shown.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import uk.co.norrotec.util.ExceptionText;
import uk.co.norrotec.util.HelpIdProvider;
import uk.co.norrotec.util.LogSink;

public final class MessagePanel extends JPanel implements LogSink
{
    private final JLabel       iconLabel;
    private final JLabel       messageLabel;
    private final Icon         errorIcon;
    private final Icon         warningIcon;
    private final Icon         infoIcon;
    private final Border       border;
    /**
     * Created once by getOrCreateField and returned on every later call.
     */
    private       ChangeListener contentField = null;
    private       Action       cancelAction = null;
    private       Action       clearAction = null;
    private final String       title;

    /**
     * These flags set the display priority: showMessage and showInfo return early while either
     * flag is set, and showWarning returns early while errorShown is set. Only updateState changes
     * them.
     */
    private       boolean      errorShown   = false;
    private       boolean      warningShown = false;

    private final ChangeSupport listeners   = new ChangeSupport ();
    private       LogSink       listener    = null;
    private final HelpManager   helpSource;
    /**
     * Help topic of the message being shown. The help button and the F4 key are offered only while
     * this and helpSource are both non-null; resetContents sets it back to null.
     */
    String                      helpId      = null;
    private final Action        helpAction;


    /**
     * Must run on the event dispatch thread. The label is sized while it holds the sample text,
     * and the clear call at the end then empties it, so the panel keeps that size whatever it
     * shows later.
     */
    public MessagePanel (final String title, final HelpManager helpSource)
    {
        EventThreads.assertEventDispatchThread ();

        this.title      = title;
        this.helpSource = helpSource;

        border          = BorderFactory.createLoweredBevelBorder();

        errorIcon       = UIManager.getIcon("OptionPane.errorIcon");
        warningIcon     = UIManager.getIcon("OptionPane.warningIcon");
        infoIcon        = UIManager.getIcon("OptionPane.informationIcon");

        setLayout (new BoxLayout (this, BoxLayout.X_AXIS));
        iconLabel    = new JLabel ();
        // Three sample lines give the label enough room for a typical message
        messageLabel = new JLabel ("<html>This_is_an_example_line_that_is_45_chars_long<br>"
                                   + "This_is_an_example_line_that_is_45_chars_long<br>"
                                   + "This_is_an_example_line_that_is_45_chars_long<br>");
        add (Box.createHorizontalStrut (10));
        add (iconLabel);
        add (messageLabel);
        helpAction = new ApplyAction(this, "Error Help", helpSource);
        helpAction.putValue(Action.SHORT_DESCRIPTION, "Get help on this error message");
        // The clear call at the end of the constructor removes this F4 binding again; addButtons
        // restores it only for messages that have help.
        getInputMap (WHEN_IN_FOCUSED_WINDOW).put (KeyStroke.getKeyStroke (KeyEvent.VK_F4, 0), "error_help");
        getActionMap ().put ("error_help", helpAction);

        // Preferred width is the icon width plus the label's minimum width plus 2, and height is
        // the taller of the two plus 2. A 32 by 32 icon with a 300 by 48 label gives 334 by 50; a
        // missing icon counts as 0 by 0.
        final Dimension size   = messageLabel.getMinimumSize ();
        final int       height = ((errorIcon == null) ? 0 : errorIcon.getIconHeight ());
        final int       width  = (
                    ((errorIcon == null) ? 0 : errorIcon.getIconWidth ()) + size.width);

        setPreferredSize (new Dimension(width + 2, (size.height > height) ? size.height+2 : height+2));
        clear ();
    }


    public MessagePanel (String title)
    {
        this(title, null);
    }


    public final ChangeListener getOrCreateField (final String s)
    {
        EventThreads.assertEventDispatchThread ();

        // The argument is used only on the first call; later calls return the existing listener
        // whatever s is.
        if (contentField == null)
            contentField = new StringEventListener (this, s);
        return (contentField);
    }


    /**
     * Clears the help topic, F4 binding, border, text and icon, and removes all children,
     * including the buttons of the previous message. It then re-adds the strut, icon and label, so
     * every show method starts from the same layout.
     */
    private void resetContents ()
    {
        removeAll ();
        helpId = null;
        getInputMap (WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
        setBorder (null);
        messageLabel.setText ("");
        iconLabel.setIcon (null);
        add (Box.createHorizontalStrut (10));
        add (iconLabel);
        add (messageLabel);
    }


    private void updateState (final boolean errorShown, final boolean warningShown)
    {
        // revalidate and repaint are needed because resetContents and addButtons change the child
        // components.
        revalidate ();
        repaint ();

        // Each flag that changes fires its own event, so going straight from an error to a warning
        // fires two events, while showing the same kind again fires none.
        if (errorShown != this.errorShown)
        {
            this.errorShown = errorShown;
            listeners.fireChange (this, false);
        }
        if (warningShown != this.warningShown)
        {
            this.warningShown = warningShown;
            listeners.fireChange (this, false);
        }
    }


    /**
     * Replaces the four characters that are special in HTML with entities so message text shows
     * literally in the HTML label: a<b & c becomes a&lt;b &amp; c.
     */
    private static void appendEscaped (final StringBuilder sb, final String s)
    {
        for (int i = 0; i < s.length (); ++i)
        {
            switch (s.charAt (i))
            {
            case '<':
                sb.append ("&lt;");
                break;
            case '>':
                sb.append ("&gt;");
                break;
            case '"':
                sb.append ("&quot;");
                break;
            case '&':
                sb.append ("&amp;");
                break;
            default:
                sb.append (s.charAt (i));
                break;
            }
        }
    }


    private void setHtmlText (final String s)
    {
        // Splits on newlines, drops empty lines, escapes each remaining line and joins the lines
        // with <br>; the text a<b, a blank line, then c gives <html>a&lt;b<br>c.
        final String[]      lines = s.split ("\n");
        final StringBuilder sb    = new StringBuilder ();

        sb.append ("<html>");
        boolean first = true;
        for (int i = 0; i < lines.length; ++i)
        {
            if (lines[i].length () != 0)
            {
                if (!first)
                    sb.append ("<br>");
                appendEscaped (sb, lines[i]);
                first = false;
            }
        }
        messageLabel.setText (sb.toString ());
    }


    private void addButton (final Action action)
    {
        // Null entries are skipped, so callers may pass optional actions in the array.
        if (action == null)
            return;
        final JButton button = new JButton (action);

        // Clicking the button doesn't request focus, so focus stays with the component that had
        // it.
        button.setRequestFocusEnabled (false);
        add (button);
    }


    private void addButtons (final Action[] actions)
    {
        for (final Action action : actions)
            addButton (action);
        // The help button comes after the caller's actions and only when both a help source and a
        // help topic are present; F4 is bound again in the same case.
        if(helpSource != null && helpId != null) {
            addButton(helpAction);
            getInputMap (WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "error_help");
        }
    }


    public final void clear ()
    {
        // Off the event dispatch thread the work is queued with invokeLater and the call returns
        // at once, so Swing state is changed only on that thread; every show method starts the
        // same way.
        if (!EventQueue.isDispatchThread ())
        {
            EventQueue.invokeLater (new InvokeTask(this));
            return;
        }
        resetContents ();
        updateState (false, false);
    }


    public final void showPlain (final String text)
    {
        if (!EventQueue.isDispatchThread ())
        {
            EventQueue.invokeLater (new ShowStatusTask(this, text));
            return;
        }
        resetContents ();
        updateState (false, false);
    }


    public final void showMessage (final String helpId, final String message, final Action... actions)
    {
        if (!EventQueue.isDispatchThread ())
        {
            EventQueue.invokeLater (new ShowInfoTask(this, helpId, message, actions));
            return;
        }
        // Plain messages never replace a shown warning or error; they are dropped, not queued.
        if (warningShown || errorShown)
            return;
        resetContents ();
        this.helpId = helpId;
        setBorder (border);
        setHtmlText (message);
        addButtons (actions);
        updateState (false, false);
    }


    public final void showMessage (final String message, final Action... actions)
    {
        showMessage (null, message, actions);
    }


    public final void showError (final String helpId, final String message, final Action... actions)
    {
        if (!EventQueue.isDispatchThread ())
        {
            EventQueue.invokeLater (new ShowErrorTask(this, helpId, message, actions));
            return;
        }
        // An error always replaces whatever is shown, including an earlier error.
        resetContents ();
        this.helpId = helpId;
        setBorder (border);
        setHtmlText (message);
        iconLabel.setIcon (errorIcon);
        addButtons (actions);

        updateState (true, false);
    }


    public final void showError (final String message, final Action... actions)
    {
        showError (null, message, actions);
    }


    public final void showWarning (final String helpId, final String message, final Action... actions)
    {
        if (!EventQueue.isDispatchThread ())
        {
            EventQueue.invokeLater (new ShowWarningTask(this, helpId, message, actions));
            return;
        }
        // A warning never replaces an error, but it does replace an earlier warning or an info
        // message.
        if (errorShown)
            return;
        resetContents ();
        this.helpId = helpId;
        setBorder (border);
        setHtmlText (message);
        iconLabel.setIcon (warningIcon);
        addButtons (actions);
        updateState (false, true);
    }


    public final void showWarning (final String message, final Action... actions)
    {
        showWarning (null, message, actions);
    }


    public final Action getClearAction ()
    {
        // Created on first use and then reused, so every message that offers Clear shares one
        // action instance.
        if (clearAction == null)
        {
            clearAction = new ReloadAction(this, "Clear");
            clearAction.putValue (Action.MNEMONIC_KEY, KeyEvent.VK_C);
            clearAction.putValue (Action.SHORT_DESCRIPTION, "Clear status bar message");
        }
        return (clearAction);
    }


    public final Action getCancelAction ()
    {
        if (cancelAction == null)
        {
            // Created on first use like the clear action, with the same C mnemonic but no tooltip.
            cancelAction = new ReloadAction(this, "Cancel");
            cancelAction.putValue (Action.MNEMONIC_KEY, KeyEvent.VK_C);
        }
        return (cancelAction);
    }


    public final void showInfo (final String helpId, final String message, final Action... actions)
    {
        if (!EventQueue.isDispatchThread ())
        {
            EventQueue.invokeLater (new ShowConfirmTask(this, helpId, message, actions));
            return;
        }
        if (warningShown || errorShown)
            return;
        resetContents ();
        this.helpId = helpId;
        setBorder (border);
        setHtmlText (message);
        iconLabel.setIcon (infoIcon);
        addButtons (actions);

        updateState (false, false);
    }


    public final void showInfo (final String message, final Action... actions)
    {
        showInfo (null, message, actions);
    }


    /**
     * Exceptions that implement HelpIdProvider bring their own help topic to the error; all others
     * are shown with no help topic.
     */
    public final void showException (final Throwable t, final Action... actions)
    {
        final String message = ExceptionText.describe(t);
        if(t instanceof HelpIdProvider)
            showError (((HelpIdProvider)t).getHelpId(), message, actions);
        else
            showError (message, actions);
    }


    public final boolean isErrorShown ()
    {
        return (errorShown);
    }


    @Override
    public final void warn (final String helpId, final String msg)
    {
        // Log entries go to the matching show method with the Clear button, so they follow the
        // same priority rules as direct calls.
        showWarning (helpId, msg, getClearAction ());
    }


    @Override
    public final void error (final String helpId, final String msg)
    {
        showError (helpId, msg, getClearAction ());
    }


    @Override
    public final void info (final String helpId, final String msg)
    {
        showInfo (helpId, msg, getClearAction ());
    }


    public final void addListener (final ChangeListener listener)
    {
        listeners.addChangeListener (listener);
    }
}
