/*
 * Keeps an int value and a ControlPeer text field in step. Setting the value or the radix rewrites
 * the text from the stored value. Typed text passes an IntegerRangeValidator when it is committed,
 * and an IntegerFieldListener on the peer parses it back. Change listeners added here attach to
 * the peer after that listener, so they hear of a change only after the parse.
 */
package app.ui;

import app.events.ChangeListener;
import app.events.EventThreads;

/**
 * A text field holding an integer within a range, shown in a chosen radix. Radix 0 means
 * unsigned decimal.
 */
public final class IntegerField extends TextInputControl
{
    final MessagePanel messagePanel;
    final String       name;
    final long         minValue;
    final long         maxValue;
    int                radix = 10;
    int                value;
    final ControlPeer  input;


    public IntegerField (final MessagePanel messagePanel, final String name, final long minValue,
                         final long maxValue, final int value)
    {
        EventThreads.assertEventDispatchThread ();

        this.messagePanel = messagePanel;
        this.name         = name;
        this.minValue     = minValue;
        this.maxValue     = maxValue;
        this.value        = value;
        input = new ControlPeer (messagePanel, null);
        input.setText (formatValue (this, value));
        init (input.getComponent (), name);
        input.setValidator (new IntegerRangeValidator (this));
        // Registered first, so the value is parsed before other listeners hear of a change.
        input.addListener (new IntegerFieldListener (this));
    }


    static long parseValue (final IntegerField field, final String text)
    {
        // Radix 0 parses as unsigned decimal, so "18446744073709551615" gives -1L. Surrounding
        // spaces are trimmed in both branches.
        if (field.radix == 0)
            return (Long.parseUnsignedLong (text.trim (), 10));
        // Any other radix parses as signed, e.g. "-ff" in radix 16 gives -255. Bad text throws
        // NumberFormatException.
        return (Long.parseLong (text.trim (), field.radix));
    }


    static String formatValue (final IntegerField field, final long value)
    {
        // An int value of -1 widens to -1L and prints as 18446744073709551615.
        if (field.radix == 0)
            return (Long.toUnsignedString (value));
        // Uses lower-case digits with a leading minus, e.g. -255 in radix 16 is "-ff".
        return (Long.toString (value, field.radix));
    }


    public final void setRadix (final int radix)
    {
        EventThreads.assertEventDispatchThread ();

        this.radix = radix;
        // Reformats the stored value rather than the typed text, so uncommitted typing is
        // replaced.
        input.setText (formatValue (this, value));
    }


    public final Integer getInteger ()
    {
        return (Integer.valueOf (value));
    }


    @Override
    public final Object getValue()
    {
        return (getInteger ());
    }


    @Override
    public final void setValue(final Object value)
    {
        EventThreads.assertEventDispatchThread ();

        // A non-Integer argument throws ClassCastException before the text is touched.
        this.value = ((Integer) value).intValue ();
        input.setText (formatValue (this, this.value));
    }


    /**
     * Commits the typed text.
     * @return false if the text is refused
     */
    @Override
    public final boolean checkValue ()
    {
        return (input.checkValue ());
    }


    @Override
    public final boolean isReadOnly ()
    {
        return (input.isReadOnly ());
    }


    @Override
    public final void setEditable (final boolean editable)
    {
        input.setEditable (editable);
    }


    @Override
    public final void setAlignment (final int alignment)
    {
        input.setAlignment (alignment);
    }


    @Override
    public final void addListener (final ChangeListener listener)
    {
        input.addListener (listener);
    }
}
