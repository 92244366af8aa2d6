/*
 * Builds a fixed page for a section of a TreeHost: a vertical box holding a heading from UiSupport
 * above a centred label with the HTML text, exposed through ActionItem. Name and title are set
 * once in the constructor; the only state that changes is the help action given later through
 * setAction. The page reports no errors or unapplied changes, has no button or tooltip, and
 * ignores reset and listeners.
 */
package app.ui;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeListener;

/**
 * A page that shows only a heading and a text, used for the sections of a TreeHost.
 */
public final class LabelledPanel implements ActionItem
{
    private final String name;
    private final String title;
    private final JPanel panel;
    /**
     * Stays null, and getAction returns null, until setAction is called.
     */
    private       Action action = null;


    public LabelledPanel (final String name, final String title, final String html)
    {
        this.name  = name;
        this.title = title;
        panel = new JPanel ();
        // Y_AXIS stacks the heading above the label.
        panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
        panel.add (UiSupport.createHeading (title));
        final JLabel label = new JLabel (html);
        label.setAlignmentX (Component.CENTER_ALIGNMENT);
        panel.add (label);
    }


    /**
     * @param action the help action of the page
     */
    public final void setAction (final Action action)
    {
        this.action = action;
    }


    @Override
    public final JComponent getPanel ()
    {
        return (panel);
    }


    @Override
    public final String getName ()
    {
        return (name);
    }


    @Override
    public final String getTitle ()
    {
        return (title);
    }


    @Override
    public final JButton getButton ()
    {
        return (null);
    }


    @Override
    public final Action getAction ()
    {
        return (action);
    }


    @Override
    public final String getTooltip ()
    {
        return (null);
    }


    @Override
    public final void reset ()
    {
    }


    @Override
    public final boolean isEnabled ()
    {
        // TreeNodeData.hasWarnings reads this, so the page is never flagged as having unapplied
        // changes.
        return (false);
    }


    @Override
    public final boolean isVisible ()
    {
        // TreeNodeData.hasErrors reads this, so the page never shows an error mark.
        return (false);
    }


    /**
     * The page never changes, so the listener is not kept.
     */
    @Override
    public final void addListener (final ChangeListener listener)
    {
    }
}
