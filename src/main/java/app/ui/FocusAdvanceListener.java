/*
 * When the user triggers an action in a control, such as pressing Enter, keyboard focus moves to
 * the next component. This happens only if the peer's checkValue passes; otherwise focus stays
 * put.
 */
package app.ui;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FocusAdvanceListener
  implements ActionListener
{
  private ControlPeer state;

  FocusAdvanceListener (ControlPeer state)
  {
    this.state = state;
  }

  @Override
  public final void actionPerformed (ActionEvent e)
  {
    if (state.checkValue ())
    {
      KeyboardFocusManager kfm =
        KeyboardFocusManager.getCurrentKeyboardFocusManager ();
      kfm.focusNextComponent ();
    }
  }
}
