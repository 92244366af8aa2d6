/*
 * Makes a JFrame through create, which copies the given container's icon image when a container is
 * given.
 */
package app.ui;

import javax.swing.JFrame;

public final class IconFrame
  extends JFrame
  implements FrameContainer
{
  private IconFrame ()
  {
  }
  
  public static IconFrame create (FrameContainer container)
  {
    IconFrame frame = new IconFrame ();
    if (container != null)
      frame.setIconImage (container.getIconImage ());
    return frame;
  }
}
