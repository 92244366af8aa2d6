package app.ui;

/**
 * WindowHandler - work on a parent window.
 */
public interface WindowHandler
{
    /**
     * Callback that is handed the parent window it should act on.
     */
    void onWindow(FrameContainer win);
}
