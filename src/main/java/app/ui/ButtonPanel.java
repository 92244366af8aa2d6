/*
 * Provides a panel for buttons. The plain constructor gives a right-aligned row, while create
 * switches to a single column with a 5-pixel vertical gap.
 */
package app.ui;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class ButtonPanel
  extends JPanel
{
  public ButtonPanel ()
  {
    setLayout (new FlowLayout (FlowLayout.RIGHT));
  }

  public static ButtonPanel create ()
  {
    ButtonPanel panel = new ButtonPanel ();
    GridLayout layout = new GridLayout (0, 1);
    layout.setVgap (5);
    panel.setLayout (layout);
    return panel;
  }

  public final JButton addButton (String text, String tooltip, ActionListener listener)
  {
    JButton button = new JButton (text);
    // Clicking the button does not take keyboard focus, so focus stays in the field the user was
    // editing.
    button.setRequestFocusEnabled (false);
    // The tooltip is set only when given.
    if (tooltip != null)
      button.setToolTipText (tooltip);
    button.addActionListener (listener);
    add (button);
    return button;
  }

  public final JButton addButton (Action action)
  {
    JButton button = new JButton (action);
    button.setRequestFocusEnabled (false);
    add (button);
    return button;
  }
}
