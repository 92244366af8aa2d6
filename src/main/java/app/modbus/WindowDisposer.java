/*
 * Closes any window it is given by calling its dispose method.
 */
package app.modbus;

import app.ui.FrameContainer;
import app.ui.WindowHandler;

final class WindowDisposer
    implements WindowHandler
    {
    @Override
    public final void onWindow
        (FrameContainer            window)
        { window.dispose(); }
    }
