package app.ui;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Window;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * A modal dialog that takes its icon from its owner.
 */
public final class AppDialog
  extends JDialog
  implements FrameContainer
{
  WindowHandler closeHandler = null;

  private AppDialog (Window owner)
  {
    super (owner, ModalityType.APPLICATION_MODAL);
  }

  public static AppDialog create (FrameContainer owner)
  {
    // An owner that is not a Window leaves the dialog unowned, but its icon is still copied.
    AppDialog dialog = new AppDialog ((owner instanceof Window) ? (Window) owner : null);
    // A null owner leaves the default icon.
    if (owner != null && owner.getIconImage () != null)
      dialog.setIconImage (owner.getIconImage ());
    return dialog;
  }

  public final void setContent (JComponent content)
  {
    getContentPane ().add (content, BorderLayout.CENTER);
  }

  /**
   * The handler, instead of the default hiding, acts on the dialog when the user closes it.
   */
  public final void setCloseListener (WindowHandler handler)
  {
    // The close adapter is added only on the first call; later calls just replace the handler it
    // reads.
    if (closeHandler == null)
      addWindowListener (new DialogCloseAdapter (this));
    closeHandler = handler;
    setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);
  }

  @Override
  public final Image getIconImage ()
  {
    List<Image> images = getIconImages ();
    // An empty icon list gives null, which create treats as no icon to copy.
    return images.isEmpty () ? null : images.get (0);
  }

  /**
   * A dialog can't be minimised or maximised, so there is no state to set.
   */
  @Override
  public final void setExtendedState (int state)
  {
  }
}
