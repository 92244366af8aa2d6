/*
 * Window handler that closes a container by disposing it.
 */
package app.ui;

public final class DisposeWindowHandler implements WindowHandler
{
    @Override
    public final void onWindow (final FrameContainer frame)
    {
    	frame.dispose ();
    }
}
