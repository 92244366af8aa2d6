/*
 * Selects all of the peer's text the first time the field gains focus. On a permanent loss of
 * focus, the caret moves to the start and the selection flag is reset.
 */
package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SelectAllOnFocusListener
    implements FocusListener
{
  private ControlPeer state;

  SelectAllOnFocusListener (ControlPeer state)
  {
    this.state = state;
  }

  @Override
  public final void focusGained (FocusEvent arg0)
  {
    // The flag stops a repeat selection when focus returns after a temporary loss.
    if (!state.selectedOnFocus)
    {
      state.textField.selectAll ();
      state.selectedOnFocus = true;
    }
  }

  @Override
  public final void focusLost (FocusEvent arg0)
  {
    if (!arg0.isTemporary ())
    {
      state.selectedOnFocus = false;
      state.textField.setCaretPosition (0);
    }
  }
}
