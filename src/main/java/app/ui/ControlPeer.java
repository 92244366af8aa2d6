package app.ui;

import javax.swing.JTextField;

import app.events.EventThreads;

/**
 * A single-line text field with an optional label. Typed text is committed, through the
 * validator, when focus leaves the field or Enter is pressed.
 */
public final class ControlPeer extends TextInputControl
{
    final JTextField       textField;
    final TextFieldBinding binding;
    /** Set once the text has been selected on focus gain, until focus is lost for good. */
    boolean                selectedOnFocus = false;


    public ControlPeer (final MessagePanel status, final String label)
    {
        this (status, label, true);
    }


    /**
     * @param emptyAllowed true if the text may be left empty; otherwise the text is trimmed and an
     * empty text is refused with a message
     */
    public ControlPeer (final MessagePanel status, final String label, final boolean emptyAllowed)
    {
        // Swing components must be built on the event dispatch thread.
        EventThreads.assertEventDispatchThread ();

        textField = new JTextField ();
        // The binding starts with empty text and fires through this control's listeners.
        binding   = new TextFieldBinding (textField, "", listeners);
        // This is the default validator; setValidator replaces it for later commits.
        binding.setValidator (emptyAllowed ? (ItemValidator) new DirtyValidator (status)
                                           : new TrimValidator (label, status));
        init (textField, label);
        textField.addFocusListener (new SelectAllOnFocusListener (this));
        textField.addActionListener (new FocusAdvanceListener (this));
    }


    public final void setValidator (final ItemValidator validator)
    {
        binding.setValidator (validator);
    }


    /**
     * @return the committed text
     */
    public final String getText ()
    {
        return (binding.getText ());
    }


    public final void setText (final String text)
    {
        binding.setText (text);
    }


    @Override
    public final Object getValue()
    {
        // getValue and setValue pass the text through; setValue needs a String or null.
        return (getText ());
    }


    @Override
    public final void setValue(final Object value)
    {
        setText ((String) value);
    }


    /**
     * Commits the typed text.
     * @return false if the validator refuses the text
     */
    @Override
    public final boolean checkValue ()
    {
        return (binding.commit ());
    }


    @Override
    public final boolean isReadOnly ()
    {
        // Read-only is the inverse of editable, so a disabled but editable field is not read-only.
        return (!textField.isEditable ());
    }


    @Override
    public final void setEditable (final boolean editable)
    {
        textField.setEditable (editable);
    }


    @Override
    public final void setAlignment (final int alignment)
    {
        textField.setHorizontalAlignment (alignment);
    }
}
