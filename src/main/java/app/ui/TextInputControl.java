/*
 * Base class for a labelled editing component. Subclasses call init with their component and label
 * text, and this class then handles sizing, enabling, focus, tooltips, mnemonics and change
 * listeners for both. Enablement combines two flags: the component is usable only when it is both
 * enabled and focusable, while the label follows the enabled flag alone. The optional ValueEditor
 * setters do nothing here, and subclasses override the ones they need.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;

public abstract class TextInputControl implements ValueEditor
{
    private JComponent         component;
    private JLabel             label;
    protected final ChangeSupport listeners = new ChangeSupport ();
    private boolean            enabled = true;
    private boolean            focusable = true;


    /**
     * Must be called before any other method, since they all use component. A null text gives no
     * label, an empty text gives a blank label, and any other text gets a colon added, so Name
     * becomes Name:.
     */
    protected final void init (final JComponent component, final String text)
    {
        EventThreads.assertEventDispatchThread ();

        this.component = component;
        if (text == null)
        {
            label = null;
            return;
        }
        final String s = (text.equals ("")) ? text : (text + ":");
        label = new JLabel (s, SwingConstants.LEFT);
        label.setLabelFor (component);
    }


    @Override
    public final JComponent getComponent ()
    {
        return (component);
    }


    @Override
    public final JLabel getLabel ()
    {
        return (label);
    }


    @Override
    public boolean checkValue ()
    {
        return (true);
    }


    public boolean isReadOnly ()
    {
        return (false);
    }
    

    @Override
    public final boolean accepts (final Object value)
    {
        // A null value is accepted only when the current value is non-null. Any other value is
        // accepted when it differs from the current one, or always when the control is read-only.
        if (value == null)
            return ((getValue () != null));
        return ( isReadOnly () || (!value.equals (getValue ())) );
    }


    @Override
    public final void setColumns (final int n)
    {
        EventThreads.assertEventDispatchThread ();

        // This is the width of n digit-sized characters plus the field insets. Preferred and
        // minimum widths only ever grow here, and the maximum is then set to the preferred size so
        // layouts can't stretch the control.
        final int pixels = UiSupport.measureChars (n);

        final Dimension preferredSize = component.getPreferredSize ();
        if (preferredSize.width < pixels)
            component.setPreferredSize (new Dimension (pixels, preferredSize.height));

        final Dimension minSize       = component.getMinimumSize ();
        if (minSize.width < pixels)
            component.setMinimumSize (new Dimension (pixels, minSize.height));

        component.setMaximumSize(component.getPreferredSize());
    }


    @Override
    public void setMaxLength (final int n)
    {
    }


    @Override
    public void setPrecision (final int digits)
    {
    }


    /**
     * A control that is not editable takes no focus.
     */
    @Override
    public void setEditable (final boolean editable)
    {
        setFocusable (editable);
    }


    @Override
    public void setAlignment (final int alignment)
    {
    }


    @Override
    public void setEnabled (final boolean enabled)
    {
        EventThreads.assertEventDispatchThread ();

        // The enabled flag is stored so that setFocusable can work out the component's state again
        // later.
        this.enabled = enabled;
        component.setEnabled (enabled && focusable);
        if (label != null)
            label.setEnabled (enabled);
    }

    public void setFocusable (final boolean focusable)
    {
        this.focusable = focusable;
        // A component that isn't focusable is also disabled whatever the enabled flag says; making
        // it focusable again restores the stored enabled state.
        component.setEnabled(enabled && focusable);
        component.setFocusable(focusable);
    }


    @Override
    public void setTooltip (final String text)
    {
        EventThreads.assertEventDispatchThread ();

        component.setToolTipText (text);
        if (label != null)
            label.setToolTipText (text);
    }

    @Override
    public void setItemTexts (final String[] value)
    {
    }


    @Override
    public void setMnemonic (final int mnemonic)
    {
        if (label != null)
        {
            label.setDisplayedMnemonic (mnemonic);
        }
    }


    @Override
    public void setMnemonic (final int mnemonic, final int position)
    {
        EventThreads.assertEventDispatchThread ();

        if (label != null)
        {
            label.setDisplayedMnemonic (mnemonic);
            label.setDisplayedMnemonicIndex (position);
        }
    }


    public void focus ()
    {
        EventThreads.assertEventDispatchThread ();

        component.requestFocusInWindow ();
    }


    public final void setBackground(final Color color)
    {
        component.setBackground(color);
    }


    @Override
    public void addListener (final ChangeListener listener) 
    {
        listeners.addChangeListener (listener);
    }


    protected final void fireChanged (final boolean silent)
    {
        listeners.fireChange (this, silent);
    }
}
