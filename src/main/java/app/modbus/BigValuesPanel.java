/*
 * Builds a settings panel for how 32 and 64-bit values are laid out, with three check boxes, Apply
 * and Reset buttons and a message area. Loading copies the stored BigValueFlags into the boxes and
 * disables the buttons. hasChanges compares flags built from the boxes with the stored ones, and
 * isEnabled reports that result. Applying writes the built flags back to the options holder and
 * disables the buttons again. Listeners registered through addListener are notified on every
 * button update.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.ActionItem;
import app.ui.CheckBoxField;
import app.ui.ButtonPanel;
import app.ui.FormPanel;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.ValueEditor;
import modbus.BigValueFlags;

/**
 * Settings panel for the handling of 32 and 64-bit values.
 */

public final class BigValuesPanel implements ActionItem
{
  private final CommandHost appContext;
  final OptionsHolder bigValues;
  private final ChangeSupport listeners;

  final ValueEditor littleEndian;
  final ValueEditor wordRegisters;
  final ValueEditor wordCount;

  private final JButton applyButton;
  private final JButton resetButton;

  private final JPanel panel;
  final MessagePanel options;

  public BigValuesPanel (
    CommandHost c, OptionsHolder v, RegisterList o)
  {
    // Construction must happen on the Swing event thread, which the assertion enforces.
    EventThreads.assertEventDispatchThread ();

    appContext = c;
    bigValues = v;
    listeners = new ChangeSupport ();

    // Create message panel to report result of last action

    options = new MessagePanel (
      "bigvalue", c.getHelpManager ());
    options.addListener (new StopListener (this));

    // Create panel's border with heading and message panel

    panel = new JPanel ();
    panel.setLayout (new BorderLayout ());
    JLabel heading = UiSupport.createHeading ("32/64-bit Values");
    panel.add (heading, BorderLayout.NORTH);
    panel.add (options, BorderLayout.SOUTH);

    JPanel overallPanel = new JPanel ();
    panel.add (overallPanel, BorderLayout.CENTER);
    overallPanel.setLayout (new BorderLayout ());

    ButtonPanel buttonPanel = new ButtonPanel ();
    overallPanel.add (buttonPanel, BorderLayout.SOUTH);

    // One listener instance is shared by all three check boxes, so an edit in any box is handled
    // the same way.
    StartListener2 cl = new StartListener2 (this);
    FormPanel mainPanel = new FormPanel ();
    overallPanel.add (mainPanel, BorderLayout.CENTER);

    littleEndian = new CheckBoxField ("Little-endian", false);
    littleEndian.setTooltip ("<html>Whether least-significant word (" +
                    "16 bit)<br>of 32 and 64 bit values is " +
                    "sent first</html>");
    littleEndian.setMnemonic (KeyEvent.VK_L);
    mainPanel.addField (littleEndian);
    littleEndian.addListener (cl);

    wordRegisters = new CheckBoxField ("Word Registers", false);
    wordRegisters.setTooltip ("<html>Whether each 16-bit word of a " +
                          "value has its own address (" +
                              "selected)<br>or a single address " +
                        "is used for the whole value " +
                        "(unselected)</html>");
    wordRegisters.setMnemonic (KeyEvent.VK_W);
    mainPanel.addField (wordRegisters);
    wordRegisters.addListener (cl);

    wordCount = new CheckBoxField ("Word Count", false);
    wordCount.setTooltip ("<html>Whether count in packet is number of " +
                    "16-bit words (selected)<br>or values " +
                    "(unselected)</html>");
    wordCount.setMnemonic (KeyEvent.VK_C);
    mainPanel.addField (wordCount);
    wordCount.addListener (cl);

    // The Apply listener also receives the register list, which may be null.
    applyButton = buttonPanel.addButton ("Apply",
                                         null,
                                                 new RunCommandListener (this, o));

    resetButton = buttonPanel.addButton ("Reset",
                                         null,
                                         new RefreshListener4 (this));
    resetButton.setMnemonic (KeyEvent.VK_R);

    // A third button uses the shared settings action returned by getAction.
    buttonPanel.addButton (getAction ());

    c.addPanel (new EnableListener (this));
    // The options holder notifies a listener bound to this panel when its stored flags change.
    v.addListener (new ChangeRefreshListener (this));

    // The register list is optional. When it is present, its logger is pointed at a field of this
    // panel's message area.
    if (o != null)
      o.setLogger (options.getOrCreateField ("bvf1"));

    // Loading runs last, once every box exists, so the boxes show the stored flags and both
    // buttons start disabled.
    loadValues ();
  }

  @Override
  public final String getName ()
  {
    return "big_values";
  }

  @Override
  public final String getTitle ()
  {
    return "32/64-bit Values";
  }

  @Override
  public final Action getAction ()
  {
    return appContext.getAction ("settings#big_values");
  }

  @Override
  public final JButton getButton ()
  {
    return applyButton;
  }

  @Override
  public final String getTooltip ()
  {
    return null;
  }

  /**
   * Intentionally empty: resetting through this interface has no effect here.
   */
  @Override
  public final void reset ()
  {
  }

  @Override
  public final boolean isEnabled ()
  {
    return hasChanges ();
  }

  @Override
  public final boolean isVisible ()
  {
    // Visibility follows whether the message panel is currently showing an error.
    return options.isErrorShown ();
  }

  /**
   * Both buttons change together, and the change listeners are notified afterwards so they observe
   * the new state.
   */
  final void setButtonsEnabled (boolean enabled)
  {
    UiSupport.setActive (applyButton, enabled);
    UiSupport.setActive (resetButton, enabled);
    updateButtons ();
  }

  /** Loads values from configuration */

  final void loadValues ()
  {
    options.showPlain ("bvf2");

    BigValueFlags oldFlags = bigValues.getOptions ();

    // Each box receives one stored flag, in this order: bigEndian, packed, signed.
    littleEndian.setValue (oldFlags.getBigEndian ());
    wordRegisters.setValue (oldFlags.getPacked ());
    wordCount.setValue (oldFlags.getSigned ());

    setButtonsEnabled (false);
  }

  /**
   * Returns the flags that are set which may be different from those
   * in the settings file
   */

  final BigValueFlags currentValues ()
  {
    // Each box value is cast to Boolean and unboxed. A box holding anything else would throw
    // ClassCastException here.
    BigValueFlags newFlags = new BigValueFlags (((Boolean) littleEndian.getValue ()).booleanValue (),
                                                ((Boolean) wordRegisters.getValue ()).booleanValue (),
                                                ((Boolean) wordCount.getValue ()).booleanValue ());
    return newFlags;
  }

  /**
   * Returns true if the flags are different from those that are
   * stored in the settings file.
   */

  final boolean hasChanges ()
  {
    // Equality of the built and stored flags decides the result. For example, ticking one box
    // after a load makes this true, and unticking it makes it false again.
    BigValueFlags newFlags = currentValues ();

    BigValueFlags oldFlags = bigValues.getOptions ();

    if (! newFlags.equals (oldFlags))
      return true;
    return false;
  }

  /** Stores the edited flags and disables the buttons */

  final void applyValues ()
  {
    // Afterwards the stored flags equal the box values, so hasChanges stays false until the next
    // edit.
    bigValues.setOptions (currentValues ());
    setButtonsEnabled (false);
  }

  /** Disable or enable buttons based on state of display items */

  final void updateButtons ()
  {
    listeners.fireChange (this, false);
  }

  @Override
  public final void addListener (ChangeListener listener)
  {
    listeners.addChangeListener (listener);
  }

  @Override
  public final JComponent getPanel ()
  {
    return panel;
  }
}
