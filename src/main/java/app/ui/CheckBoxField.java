/*
 * Wraps a JCheckBox as a TextInputControl and keeps its state in value, which setValue writes and
 * getValue returns. A mnemonic goes to the separate label when there is one, and otherwise to the
 * check box's own text.
 */
package app.ui;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import app.events.EventThreads;

public final class CheckBoxField
  extends TextInputControl
{
  final JCheckBox        checkBox;
  private final String   text;
  Boolean                value;

  public CheckBoxField (String label, String text, boolean value)
  {
    EventThreads.assertEventDispatchThread ();

    this.value = value;

    checkBox = new JCheckBox (text, value);
    init (checkBox, label);

    this.text = text;
    checkBox.addItemListener (new CheckBoxItemListener (this));
  }

  public CheckBoxField (String text, boolean value)
  {
    this (null, text, value);
  }

  @Override
  public final void setMnemonic (int key)
  {
    EventThreads.assertEventDispatchThread ();

    JLabel label = getLabel ();
    if (label != null)
    {
      label.setDisplayedMnemonic (key);
      return;
    }

    // With neither a label nor check box text, there is nowhere to show a mnemonic, so none is
    // set.
    if (text != null)
      checkBox.setMnemonic (key);
  }

  @Override
  public final void setMnemonic (int key, int index)
  {
    EventThreads.assertEventDispatchThread ();

    JLabel label = getLabel();
    if (label != null)
    {
      // The index counts through the label text first and then the check box text. With label
      // "Mode" (4 characters), index 2 falls in the label, and index 6 becomes index 2 of the
      // check box text.
      if (index < label.getText ().length ())
      {
        label.setDisplayedMnemonic(key);
        label.setDisplayedMnemonicIndex(index);
        return;
      }
      index -= label.getText ().length ();
    }

    if (text != null)
    {
      checkBox.setMnemonic(key);
      checkBox.setDisplayedMnemonicIndex(index);
    }
  }

  @Override
  public final void setValue(Object value)
  {
    EventThreads.assertEventDispatchThread ();
    // The value must be a Boolean. It is stored before the box is updated, so getValue agrees with
    // the box.
    this.value = (Boolean)value;
    checkBox.setSelected (this.value);
  }

  @Override
  public final Object getValue()
  {
    return value;
  }
}
