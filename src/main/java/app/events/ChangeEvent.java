package app.events;

import java.util.EventObject;

/**
 * 
 * General change event
 * <P>
 * 
 * Indicates a change. In some cases, the
 * {@code silent} attribute will be set, specifying that the change should be
 * made "silently" by the receiver, i.e. not firing a further change event.
 * Clearly, this must be used with care!
 */
public final class ChangeEvent extends EventObject
{
    /**
     * When true, receivers apply the change but must not fire a further change event, which keeps
     * two-way sync listeners from looping.
     */
    private final boolean silent;

    /**
     * Instantiate an event.
     * 
     * @param source Event source.
     * @param silent Whether the change is {@code silent}.
     */
    public ChangeEvent (final Object source, final boolean silent)
    {
        super (source);
        this.silent = silent;
    }

    /**
     * Instantiate a default (non-{@code silent}) event.
     * 
     * @param source Event source.
     */
    public ChangeEvent (final Object source)
    {
        this (source, false);
    }

    /**
     * Get silent state.
     * 
     * @return {@code true} if the change is silent.
     */
    public final boolean isSilent ()
    {
        return silent;
    }
}
