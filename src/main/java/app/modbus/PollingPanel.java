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
import app.ui.ButtonPanel;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.CheckBoxField;
import app.ui.UiSupport;
import app.ui.ValueEditor;
import uk.co.norrotec.util.Property;

/**
 * The form which displays the master settings.
 */

public final class PollingPanel implements ActionItem
    {
    private final CommandHost context;
    /**
     * Session properties edited through this form. The editors hold pending values until Apply.
     */
    final Property groupingSetting;
    final Property errorHandlingSetting;
    final Property delaySetting;
    final ValueEditor groupingOption;
    final ValueEditor errorHandlingOption;
    final ValueEditor delayField;
    private final JButton applyButton;
    private final JButton resetButton;
    private final JPanel panel;
    final MessagePanel masterList;
    private final ChangeSupport listeners;

    /**
     * Get the panel's name.
     * <p>
     * @return The panel's name.
     */

    @Override
    public final String getName ()
        {
        return ("master");
        }

    /**
     * Get the panel's title for the navigation panel.
     * <p>
     * @return The human-readable title.
     */

    @Override
    public final String getTitle ()
        {
        return ("Polling");
        }

    /**
     * Get the polling panel.
     * <p>
     * @return The form's component.
     */

    @Override
    public final JComponent getPanel ()
        {
        return (panel);
        }

    /**
     * Get the action to use for the Polling Settings menu.
     * <p>
     * @return The action to use.
     */

    @Override
    public final Action getAction ()
        {
        return (context.getAction ("settings#polling_settings"));
        }

    /**
     * Get the button for this form to appear in the toolbar.
     *
     * @return The button to use.
     */

    @Override
    public final JButton getButton ()
        {
        return (applyButton);
        }

    /**
     * Get the tooltip string for the button.
     *
     * @return The tooltip string.
     */

    @Override
    public final String getTooltip ()
        {
        return (null);
        }

    /**
     * Reset any data in this panel after updating the configuration.
     */

    @Override
    public final void reset ()
        {
        }

    /**
     * Check if this panel is enabled.
     * <p>
     * @return True if it is enabled, false otherwise.
     */

    @Override
    public final boolean isEnabled ()
        {
        return (isValid ());
        }

    /**
     * Report whether this panel has any visible message.
     *
     * @return True if the message panel is showing an error.
     */

    @Override
    public final boolean isVisible ()
        {
        return (masterList.isErrorShown ());
        }

    /**
     * Enable or disable the Apply and Reset buttons.
     * <p>
     * @param isEnabled True if the buttons should be enabled.
     */

    final void setButtonsEnabled (boolean isEnabled)
        {
        UiSupport.setActive (applyButton, isEnabled);
        UiSupport.setActive (resetButton, isEnabled);
        fireChanged ();
        }

    /**
     * Load the editors from the current settings.
     */

    final void loadFromSettings ()
        {
        masterList.clear();

        groupingOption.setValue (groupingSetting.get ());
        errorHandlingOption.setValue (errorHandlingSetting.get());
        delayField.setValue (delaySetting.get());

        setButtonsEnabled (false);
        }

    /**
     * Check the editors against the current settings.
     * <p>
     * @return True if any editor accepts its setting's value, false otherwise.
     */

    final boolean isValid ()
        {
        return (groupingOption.accepts (groupingSetting.get ()) ||
            errorHandlingOption.accepts (errorHandlingSetting.get ()) ||
            delayField.accepts(delaySetting.get()));
        }

    /**
     * Check whether all editors hold valid values.
     * <p>
     * @return True if every editor's value is valid.
     */

    final boolean fieldsValid ()
        {
        if (groupingOption.checkValue ()
            && errorHandlingOption.checkValue ()
            && delayField.checkValue ())
            return (true);
        return (false);
        }

    /**
     * Copy the editors' values into the settings.
     */

    final void applySettings ()
        {
        groupingSetting.set (groupingOption.getValue ());
        errorHandlingSetting.set (errorHandlingOption.getValue ());
        delaySetting.set (delayField.getValue ());
        setButtonsEnabled (false);
        }

    /**
     * Notify any listeners of a change.
     */

    final void fireChanged ()
        {
        listeners.fireChange (this, false);
        }

    /**
     * Add listener for change events.
     * <p>
     * @param listener The listener to add.
     */

    @Override
    public final void addListener (ChangeListener listener)
        {
        listeners.addChangeListener (listener);
        }

    /**
     * Create polling panel.
     *
     * @param context The application context.
     */

    public PollingPanel (CommandHost context, DeviceSettings device)
        {
        JLabel title;
        SessionSettings conf;
        JPanel tablePanel;
        ButtonPanel buttonPanel;
        ApplyListener2 applyListener;
        FormPanel grid;

        // Must be called on the Swing event dispatch thread.
        EventThreads.assertEventDispatchThread();
        this.context = context;
        listeners = new ChangeSupport ();
        conf = device.getGeneralSettings();
        this.groupingSetting = conf.getSingleValueProperty();
        this.errorHandlingSetting = conf.getContinuePollingProperty();
        this.delaySetting = conf.getPassDelayProperty();

        masterList = new MessagePanel ("master", context.getHelpManager ());
        masterList.addListener (new RefreshListener2 (this));

        panel = new JPanel ();
        panel.setLayout (new BorderLayout ());

        title = UiSupport.createHeading (getTitle ());
        panel.add (title, BorderLayout.NORTH);
        panel.add (masterList, BorderLayout.SOUTH);
        tablePanel = new JPanel ();
        panel.add (tablePanel, BorderLayout.CENTER);
        tablePanel.setLayout (new BorderLayout ());

        buttonPanel = new app.ui.ButtonPanel ();
        tablePanel.add (buttonPanel, BorderLayout.SOUTH);

        grid = new app.ui.FormPanel ();
        tablePanel.add (grid, BorderLayout.CENTER);

        applyListener = new ApplyListener2 (this);

        groupingOption =
            new CheckBoxField ("Grouping", "Single Values", false);
        groupingOption.setTooltip ("Whether to transfer values individually"
            + " or in groups");
        groupingOption.setMnemonic (KeyEvent.VK_G);
        groupingOption.addListener (applyListener);
        grid.addField (groupingOption);

        errorHandlingOption = new CheckBoxField ("Error Handling",
            "Continue Polling", false);
        errorHandlingOption.setTooltip ("Whether to continue polling after error"
            + " response from slave");
        errorHandlingOption.setMnemonic (KeyEvent.VK_E);
        errorHandlingOption.addListener(applyListener);
        grid.addField(errorHandlingOption);

        // The pass delay in milliseconds is limited to the range 0 to Integer.MAX_VALUE.
        delayField = new IntegerField (this.masterList,
            "Pass Delay", 0, Integer.MAX_VALUE, 500);
        delayField.setTooltip("Delay (in milliseconds) between each pass through the registers");
        delayField.setMnemonic(KeyEvent.VK_P);
        delayField.setColumns(10);
        delayField.addListener(applyListener);
        grid.addField(delayField);

        applyButton = buttonPanel.addButton ("Apply", null,
            new ConfirmListener (this));
        resetButton = buttonPanel.addButton ("Reset", null,
            new ReloadListener4 (this));
        resetButton.setMnemonic (KeyEvent.VK_R);
        buttonPanel.addButton (getAction ());

        context.addPanel (new SettingsChangeListener (this));
        groupingSetting.addListener (new RefreshListener6 (this));
        errorHandlingSetting.addListener (new WriteTableListener (this));
        delaySetting.addListener (new ReadTableListener(this));

        // Runs last, once all editors and buttons exist.
        loadFromSettings ();
        }
    }
