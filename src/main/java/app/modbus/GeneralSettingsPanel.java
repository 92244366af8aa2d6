/*
 * Shows the general session settings as editors bound to Property objects from the device's
 * SessionSettings, with Apply, Reset and a message area. loadSettings copies each property into
 * its editor and disables the buttons, and saveSettings copies the other way. hasChanges asks each
 * editor about its property, and isEnabled reports the result. Every editor shares one edit
 * listener, while each property has its own listener bound to this panel. The master and extra
 * settings are null here, and each use of them checks for null first.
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
import app.ui.ActionItem;
import app.ui.CheckBoxField;
import app.ui.ButtonPanel;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.ValueEditor;
import uk.co.norrotec.util.Property;

/**
 * Panel for editing the general settings.
 */

public final class GeneralSettingsPanel implements ActionItem
{
  // Settings being edited

  final Property masterOption;
  /**
   * Each Property is the setting object taken once from SessionSettings. It is read in
   * loadSettings and written in saveSettings.
   */
  final Property slaveIdOption;
  final Property retriesOption;
  final Property timeoutOption;
  final Property requestDelayOption;
  final Property extraOption;
  final Property maxPduSizeOption;
  final Property enforceCountOption;
  final Property strictCheckingOption;
  final Property longMessagesOption;

  // Other private objects

  private final CommandHost settings;

  /**
   * There is one editor per Property, paired by name. masterControl and extraControl stay null.
   */
  final ValueEditor masterControl;
  final ValueEditor slaveIdControl;
  final ValueEditor retriesControl;
  final ValueEditor timeoutControl;
  final ValueEditor requestDelayControl;
  final ValueEditor extraControl;
  final ValueEditor maxPduSizeControl;
  final ValueEditor enforceCountControl;
  final ValueEditor strictCheckingControl;
  final ValueEditor longMessagesControl;

  private final JButton applyButton;
  private final JButton resetButton;

  private final JPanel panel;
  final MessagePanel optionsPanel;

  /**
   * These listeners are notified whenever the buttons are enabled or disabled.
   */
  private final ChangeSupport listeners;

  /** Constructor; creates and lays out the components */

  public GeneralSettingsPanel (CommandHost a, DeviceSettings c)
  {
    settings = a;
    // The properties are fetched from these general settings once and kept for the panel's
    // lifetime.
    SessionSettings s = c.getGeneralSettings ();
    listeners = new ChangeSupport ();

    // Save option objects

    slaveIdOption = s.getSlaveIdProperty ();
    retriesOption = s.getRetriesProperty ();
    timeoutOption = s.getReplyTimeoutProperty ();
    requestDelayOption = s.getRequestDelayProperty ();
    maxPduSizeOption = s.getMaxPduProperty ();
    enforceCountOption = s.getEnforceCountLimitsProperty ();
    strictCheckingOption = s.getStrictCheckingProperty ();
    longMessagesOption = s.getAllowLongMessagesProperty ();

    // Create message panel to report result of last action

    optionsPanel = new MessagePanel (
      "general", a.getHelpManager ());
    optionsPanel.addListener (new ResetListener (this));

    // Create panel's border with heading and message window

    panel = new JPanel ();
    panel.setLayout (new BorderLayout ());
    JLabel heading = UiSupport.createHeading ("General");
    panel.add (heading, BorderLayout.NORTH);
    panel.add (optionsPanel, BorderLayout.SOUTH);

    // Create panel's main area (including button area)

    JPanel overallPanel = new JPanel ();
    panel.add (overallPanel, BorderLayout.CENTER);
    overallPanel.setLayout (new BorderLayout ());

    // Create panel's button area

    ButtonPanel buttonPanel = new ButtonPanel ();
    overallPanel.add (buttonPanel, BorderLayout.SOUTH);

    // Create panel's option area

    FormPanel mainPanel = new FormPanel ();
    overallPanel.add (mainPanel, BorderLayout.CENTER);

    // Prepare and add general settings to panel

    masterOption = null;
    // With no master option the master editor is null too, so every later master step is skipped.
    masterControl = null;

    // The slave ID editor accepts 0 to 255 and starts from the property's Integer. A property
    // value of another type would fail the cast.
    slaveIdControl =
      new IntegerField (optionsPanel, "Slave ID", 0, 255, (Integer) slaveIdOption.get ());
    slaveIdControl.setTooltip ("Slave identifier");
    slaveIdControl.setMnemonic (KeyEvent.VK_S);
    slaveIdControl.setColumns (8);
    mainPanel.addField (slaveIdControl);

    // The retries editor accepts 0 to 100 and starts at 2 until loadSettings copies the stored
    // value in.
    retriesControl =
      new IntegerField (optionsPanel, "Number of Retries", 0, 100, 2);
    retriesControl.setTooltip ("Number of retries after request failure");
    retriesControl.setMnemonic (KeyEvent.VK_N);
    retriesControl.setColumns (10);
    mainPanel.addField (retriesControl);

    // The timeout and request delay editors allow 0 up to Integer.MAX_VALUE milliseconds.
    timeoutControl =
      new IntegerField (optionsPanel, "Response Timeout", 0, Integer.MAX_VALUE, 1000);
    timeoutControl.setTooltip ("Response timeout in milliseconds");
    timeoutControl.setMnemonic (KeyEvent.VK_T);
    timeoutControl.setColumns (10);
    mainPanel.addField (timeoutControl);

    requestDelayControl =
      new IntegerField (optionsPanel, "Request Delay", 0, Integer.MAX_VALUE, 0);
    requestDelayControl.setTooltip ("Delay (in milliseconds) between transfer requests");
    requestDelayControl.setMnemonic (KeyEvent.VK_Q);
    requestDelayControl.setColumns (10);
    mainPanel.addField (requestDelayControl);

    // No extra editor is built, so the listener, load, save and change steps for it are all
    // skipped by their null checks.
    extraOption = null;
    extraControl = null;

    // The PDU size editor is limited to 20 through 65534 bytes and starts from the stored Integer.
    maxPduSizeControl =
      new IntegerField (optionsPanel, "Max PDU Size", 20, 65534, (Integer) maxPduSizeOption.get ());
    maxPduSizeControl.setTooltip (
      "<html>Maximum number of bytes in Modbus message PDU<br>" +
      "(standard maximum is 253 bytes)");
    maxPduSizeControl.setMnemonic (KeyEvent.VK_P);
    mainPanel.addField (maxPduSizeControl);

    // The check boxes start from the stored Boolean values, which are unboxed here.
    enforceCountControl =
      new CheckBoxField ("Enforce Count Limits", ((Boolean) enforceCountOption.get ()).booleanValue ());
    enforceCountControl.setTooltip ("Enforce arbitrary count limits for Modbus requests");
    enforceCountControl.setMnemonic (KeyEvent.VK_E);
    mainPanel.addField (enforceCountControl);

    strictCheckingControl =
      new CheckBoxField ("Strict Checking", ((Boolean) strictCheckingOption.get ()).booleanValue ());
    strictCheckingControl.setTooltip ("Check Modbus messages for strict conformance to the standard");
    strictCheckingControl.setMnemonic (KeyEvent.VK_C, 7);
    mainPanel.addField (strictCheckingControl);

    longMessagesControl =
      new CheckBoxField ("Allow Long Messages", ((Boolean) longMessagesOption.get ()).booleanValue ());
    longMessagesControl.setTooltip ("Allow Modbus messages to contain more than 255 data bytes");
    longMessagesControl.setMnemonic (KeyEvent.VK_L, 6);
    mainPanel.addField (longMessagesControl);

    // Watch for edits

    if (masterControl != null)
      masterControl.addListener (new ModeChangeListener (this));

    // One listener is shared by every editor, so any edit is handled alike.
    RefreshListener changeListener = new RefreshListener (this);
    slaveIdControl.addListener (changeListener);
    retriesControl.addListener (changeListener);
    timeoutControl.addListener (changeListener);
    requestDelayControl.addListener (changeListener);
    if (extraControl != null)
      extraControl.addListener (changeListener);
    maxPduSizeControl.addListener (changeListener);
    enforceCountControl.addListener (changeListener);
    strictCheckingControl.addListener (changeListener);
    longMessagesControl.addListener (changeListener);

    applyButton = buttonPanel.addButton ("Apply", null,
                                         new RunIfReadyListener (this));

    resetButton = buttonPanel.addButton ("Reset", null,
                                         new StartListener (this));
    resetButton.setMnemonic (KeyEvent.VK_R);

    buttonPanel.addButton (getAction ()
                           );

    a.addPanel (new ConfigChangeListener (this));

    if (masterControl != null)
      masterOption.addListener (new ApplyListener (this));

    // Each property gets its own listener bound to this panel, so a change to one stored setting
    // is handled separately from the others.
    slaveIdOption.addListener (new SlaveSyncListener (this));
    retriesOption.addListener (new CountSyncListener (this));
    timeoutOption.addListener (new ComboListener (this));
    requestDelayOption.addListener (new WriteListener (this));
    if (extraOption != null)
      extraOption.addListener (new ReadListener (this));
    maxPduSizeOption.addListener (new SaveListener (this));
    enforceCountOption.addListener (new ShowListener (this));
    strictCheckingOption.addListener (new IRefreshListener (this));
    longMessagesOption.addListener (new JRefreshListener (this));

    // loadSettings runs last, after all editors and listeners exist, so the editors show the
    // stored values and both buttons start disabled.
    loadSettings ();
  }

  @Override
  public final String getName ()
  {
    return "general";
  }

  @Override
  public final String getTitle ()
  {
    return "General";
  }

  @Override
  public final Action getAction ()
  {
    return settings.getAction ("settings#general_settings");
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

  @Override
  public final void reset ()
  {
  }

  @Override
  public final boolean isEnabled ()
  {
    // The panel is enabled exactly when hasChanges reports a difference.
    return hasChanges ();
  }

  @Override
  public final boolean isVisible ()
  {
    return optionsPanel.isErrorShown ();
  }

  public final boolean isValidInput ()
  {
    // The editors are checked in order, and && stops at the first failing check. The extra editor
    // is checked first, and only when it exists.
    if (extraControl != null && ! extraControl.checkValue ())
      return false;
    else if (! (slaveIdControl.checkValue () &&
      retriesControl.checkValue () &&
      timeoutControl.checkValue () &&
      requestDelayControl.checkValue () &&
      maxPduSizeControl.checkValue () &&
      enforceCountControl.checkValue () &&
      strictCheckingControl.checkValue () &&
      longMessagesControl.checkValue ()))
      return false;
    else
      return true;
  }

  final void setButtonsEnabled (boolean enabled)
  {
    // Both buttons change together, and the listeners are notified afterwards so they see the new
    // state.
    UiSupport.setActive (applyButton, enabled);
    UiSupport.setActive (resetButton, enabled);
    updateButtons ();
  }

  /** Loads values from configuration */

  public final void loadSettings ()
  {
    // Clear messages

    optionsPanel.clear ();

    // Copy values from configuration items to display items

    if (masterControl != null)
      masterControl.setValue (masterOption.get ());
    // Values are copied in the same order in which saveSettings writes them back.
    slaveIdControl.setValue (slaveIdOption.get ());
    retriesControl.setValue (retriesOption.get ());
    timeoutControl.setValue (timeoutOption.get ());
    requestDelayControl.setValue (requestDelayOption.get ());
    // This step is guarded on extraOption because extraControl is created together with it, and
    // both are null here.
    if (extraOption != null)
      extraControl.setValue (extraOption.get ());
    maxPduSizeControl.setValue (maxPduSizeOption.get ());
    enforceCountControl.setValue (enforceCountOption.get ());
    strictCheckingControl.setValue (strictCheckingOption.get ());
    longMessagesControl.setValue (longMessagesOption.get ());

    // Disable buttons

    setButtonsEnabled (false);
  }

  /** Saves values in configuration */

  public final void saveSettings ()
  {
    // Copy values from display items to configuration items

    if (masterControl != null)
      masterOption.set (masterControl.getValue ());
    // Each editor's value is written to its property. Afterwards the stored and shown values
    // agree, so both buttons are disabled.
    slaveIdOption.set (slaveIdControl.getValue ());
    retriesOption.set (retriesControl.getValue ());
    timeoutOption.set (timeoutControl.getValue ());
    requestDelayOption.set (requestDelayControl.getValue ());
    if (extraOption != null)
      extraOption.set (extraControl.getValue ());
    maxPduSizeOption.set (maxPduSizeControl.getValue ());
    enforceCountOption.set (enforceCountControl.getValue ());
    strictCheckingOption.set (strictCheckingControl.getValue ());
    longMessagesOption.set (longMessagesControl.getValue ());

    // Disable buttons

    setButtonsEnabled (false);
  }

  /** Checks for edited values */

  public final boolean hasChanges ()
  {
    // The result is true as soon as any editor's accepts returns true for its property's current
    // value. The || chain stops at the first such editor.
    if (masterControl != null && masterControl.accepts (masterOption.get ()))
      return true;
    if (extraControl != null && extraControl.accepts (extraOption.get ()))
      return true;
    return slaveIdControl.accepts (slaveIdOption.get ()) ||
      retriesControl.accepts (retriesOption.get ()) ||
      timeoutControl.accepts (timeoutOption.get ()) ||
      requestDelayControl.accepts (requestDelayOption.get ()) ||
      maxPduSizeControl.accepts (maxPduSizeOption.get ()) ||
      enforceCountControl.accepts (enforceCountOption.get ()) ||
      strictCheckingControl.accepts (strictCheckingOption.get ()) ||
      longMessagesControl.accepts (longMessagesOption.get ());
  }

  /** Disable or enable buttons based on state of display items */

  final void updateButtons ()
  {
    listeners.fireChange (this, false);
  }

  @Override
  public final void addListener (
    ChangeListener listener)
  {
    listeners.addChangeListener (listener);
  }

  @Override
  public final JComponent getPanel ()
  {
    return panel;
  }
}
