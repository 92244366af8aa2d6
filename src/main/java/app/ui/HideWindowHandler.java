/*
 * Window handler that closes a container by hiding it, so it can be shown again later.
 */
package app.ui;

final class HideWindowHandler implements WindowHandler
{
    @Override
    public final void onWindow (final FrameContainer frame)
    {
    	frame.setVisible (false);
    }
}
