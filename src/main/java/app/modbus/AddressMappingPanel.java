/*
 * Builds a Swing panel for editing an AddressMap: a base address and a count for each of four
 * ranges (holding registers, input registers, coils, discrete inputs), two bit-order check boxes
 * and two register-address fields. The constructor seeds the fields from the model, lays them out
 * in a grid, wires the Apply and Reset buttons, registers listeners on the context and the model,
 * and finally calls updateFromModel. updateFromModel copies the model into every field and makes
 * the buttons inactive. hasDifferences compares the fields with the model and drives isEnabled,
 * and createAddressMap builds a fresh AddressMap from the fields. Change notifications go out
 * through a private ChangeSupport that others join via addListener.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.ui.ActionItem;
import app.ui.ButtonPanel;
import app.ui.CheckBoxField;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.ValueEditor;
import modbus.AddressMap;

/**
 * Address mapping settings panel.
 */
public final class AddressMappingPanel implements ActionItem
{
    /**
     * Supplies the help manager, the named action returned by getAction, and the registration
     * point for the state handler.
     */
    private final CommandHost context;

    /**
     * Source of the AddressMap that is read at construction, in updateFromModel and in
     * hasDifferences. It is also passed to the Apply listener.
     */
    private final RegisterSettings model;

    /**
     * Created per panel. fireChanged sends non-silent events through it with this panel as the
     * source.
     */
    private final ChangeSupport changeSupport;

    /**
     * The editors and labels are package-private, so other classes in app.modbus can reach them
     * directly.
     */
    final ValueEditor swapBytesCoils;

    final ValueEditor reverseBitsCoils;

    /**
     * Returned by getButton. Its active state is set together with the Reset button in
     * setControlsEnabled.
     */
    private final JButton applyButton;

    private final JButton resetButton;

    final ValueEditor coilStartField;

    final ValueEditor coilCountField;

    final ValueEditor discreteStartField;

    final ValueEditor discreteCountField;

    final ValueEditor holdingStartField;

    final ValueEditor holdingCountField;

    final ValueEditor inputStartField;

    final ValueEditor inputCountField;

    final ValueEditor exceptionStatusField;

    final ValueEditor diagnosticField;

    final JLabel baseAddressLabel;

    final JLabel addressCountLabel;

    final JLabel holdingLabel;

    final JLabel inputLabel;

    final JLabel coilLabel;

    final JLabel discreteLabel;

    private final JPanel panel;

    /**
     * Passed to every IntegerField and to the register list's logger. Whether it shows an error
     * decides isVisible.
     */
    final MessagePanel addressMapEditor;


    /**
     * The check list is handed to the Apply listener, and it receives a logger field taken from
     * the message panel.
     */
    public AddressMappingPanel (final CommandHost context,
                                final RegisterSettings model,
                                final RegisterList check)
    {
        this.context = context;
        this.model = model;
        // Created before any listener is built, so fireChanged has a target as soon as
        // updateFromModel runs at the end.
        this.changeSupport = new ChangeSupport ();

        addressMapEditor = new MessagePanel ("addrmap", context.getHelpManager ());
        addressMapEditor.addListener (new CloseListener2 (this));

        // The root uses BorderLayout: a heading in the north, the message panel in the south, and
        // a center panel holding the form above the button row.
        panel = new JPanel ();

        panel.setLayout (new BorderLayout ());

        JLabel heading = UiSupport.createHeading ("Address Mapping");
        panel.add (heading, BorderLayout.NORTH);
        panel.add (addressMapEditor, BorderLayout.SOUTH);

        JPanel centerPanel = new JPanel ();
        panel.add (centerPanel, BorderLayout.CENTER);
        centerPanel.setLayout (new BorderLayout ());

        ButtonPanel buttonPanel = new ButtonPanel ();
        centerPanel.add (buttonPanel, BorderLayout.SOUTH);

        // One listener instance is shared by all twelve editors, so a change in any field reaches
        // the same handler.
        ChangeListener changeListener = new ResultStatusListener (this);

        // Values read here only seed the editors; updateFromModel at the end of the constructor
        // sets them all again from the model.
        AddressMap addressMap = model.getSettings ();
        coilStartField = createStartField (addressMapEditor,
                                           addressMap.getCoils ().getBase (),
                                           "Coil",
                                           changeListener);

        coilCountField = createCountField (addressMapEditor,
                                           addressMap.getCoils ().getCount (),
                                           "Coil",
                                           changeListener);

        discreteStartField = createStartField (addressMapEditor,
                                               addressMap.getDiscreteInputs ().getBase (),
                                               "Discrete Input",
                                               changeListener);

        discreteCountField = createCountField (addressMapEditor,
                                               addressMap.getDiscreteInputs ().getCount (),
                                               "Discrete Input",
                                               changeListener);

        holdingStartField = createStartField (addressMapEditor,
                                              addressMap.getHoldingRegisters ().getBase (),
                                              "Holding Register",
                                              changeListener);

        holdingCountField = createCountField (addressMapEditor,
                                              addressMap.getHoldingRegisters ().getCount (),
                                              "Holding Register",
                                              changeListener);

        inputStartField = createStartField (addressMapEditor,
                                            addressMap.getInputRegisters ().getBase (),
                                            "Input Register",
                                            changeListener);

        inputCountField = createCountField (addressMapEditor,
                                            addressMap.getInputRegisters ().getCount (),
                                            "Input Register",
                                            changeListener);

        // setLabelFor makes each label's mnemonic move focus to that row's base-address field, not
        // to its count field.
        coilLabel = new JLabel ("Coil:");
        coilLabel.setDisplayedMnemonic (KeyEvent.VK_C);
        coilLabel.setLabelFor (coilStartField.getComponent ());

        discreteLabel = new JLabel ("Discrete Input:");
        discreteLabel.setDisplayedMnemonic (KeyEvent.VK_D);
        discreteLabel.setLabelFor (discreteStartField.getComponent ());

        holdingLabel = new JLabel ("Holding Register:");
        holdingLabel.setDisplayedMnemonic (KeyEvent.VK_O);
        holdingLabel.setLabelFor (holdingStartField.getComponent ());

        inputLabel = new JLabel ("Input Register:");
        inputLabel.setDisplayedMnemonic (KeyEvent.VK_I);
        inputLabel.setLabelFor (inputStartField.getComponent ());

        // The HTML markup breaks each column heading onto two lines to keep the columns narrow.
        baseAddressLabel = new JLabel ("<html>Base<br>Address");
        baseAddressLabel.setToolTipText ("Base address of range");

        addressCountLabel = new JLabel ("<html>Number of<br>Addresses");
        addressCountLabel.setToolTipText ("Number of addresses in range");

        // The initial true and false states are overwritten by updateFromModel before the panel is
        // used.
        swapBytesCoils = new CheckBoxField ("Swap Bytes for Coils/Discrete Inputs", true);
        swapBytesCoils.setTooltip ("<html>Whether to swap bytes within each 16-bit word<br>"
                                       + "for Coils/Discrete Inputs");
        swapBytesCoils.setMnemonic ('S');
        swapBytesCoils.addListener (changeListener);

        reverseBitsCoils = new CheckBoxField ("Reverse Bits for Coils/Discrete Inputs", false);
        reverseBitsCoils.setTooltip ("<html>Whether to reverse bits within each byte<br>"
                                         + "for Coils/Discrete Inputs");
        reverseBitsCoils.setMnemonic ('R');
        reverseBitsCoils.addListener (changeListener);


        // Unlike the base-address fields, whose minimum is 0, this field accepts values from -1 up
        // to Integer.MAX_VALUE, with 0 as the starting value.
        exceptionStatusField = new IntegerField (addressMapEditor,
                                                 "Exception Status Register",
                                                 -1,
                                                 Integer.MAX_VALUE,
                                                 0);
        exceptionStatusField.setColumns (8);
        exceptionStatusField.setColumns (4);
        exceptionStatusField.setTooltip ("Model address of exception status register");
        exceptionStatusField.setMnemonic ('E');
        exceptionStatusField.addListener (changeListener);

        diagnosticField = new IntegerField (addressMapEditor,
                                            "Diagnostic Register",
                                            -1,
                                            Integer.MAX_VALUE,
                                            0);
        diagnosticField.setColumns (8);
        diagnosticField.setColumns (4);
        diagnosticField.setTooltip ("Model address of diagnostic register");
        diagnosticField.setMnemonic ('G');
        diagnosticField.addListener (changeListener);


        // Grid layout: in the first row, column 0 is left empty and the headings sit over column 1
        // (base) and column 2 (count). Each range row then places its label at 0, its start field
        // at 1 and its count field at 2.
        FormPanel formPanel = new FormPanel ();
        centerPanel.add (formPanel, BorderLayout.CENTER);
        GridBagConstraints gbc;

        gbc = formPanel.nextConstraints ();
        gbc.gridx = 1;
        formPanel.add (baseAddressLabel, gbc);
        gbc.gridx = 2;
        formPanel.add (addressCountLabel, gbc);

        gbc = formPanel.nextConstraints ();
        formPanel.add (holdingLabel, gbc);
        gbc.gridx = 1;
        formPanel.add (holdingStartField.getComponent (), gbc);
        gbc.gridx = 2;
        formPanel.add (holdingCountField.getComponent (), gbc);

        gbc = formPanel.nextConstraints ();
        formPanel.add (inputLabel, gbc);
        gbc.gridx = 1;
        formPanel.add (inputStartField.getComponent (), gbc);
        gbc.gridx = 2;
        formPanel.add (inputCountField.getComponent (), gbc);

        gbc = formPanel.nextConstraints ();
        formPanel.add (coilLabel, gbc);
        gbc.gridx = 1;
        formPanel.add (coilStartField.getComponent (), gbc);
        gbc.gridx = 2;
        formPanel.add (coilCountField.getComponent (), gbc);

        gbc = formPanel.nextConstraints ();
        formPanel.add (discreteLabel, gbc);
        gbc.gridx = 1;
        formPanel.add (discreteStartField.getComponent (), gbc);
        gbc.gridx = 2;
        formPanel.add (discreteCountField.getComponent (), gbc);

        gbc = formPanel.nextConstraints ();
        // A gridwidth of 3 lets the check box span the label, base and count columns.
        gbc.gridwidth = 3;
        formPanel.add (swapBytesCoils.getComponent (), gbc);

        gbc = formPanel.nextConstraints ();
        gbc.gridwidth = 3;
        formPanel.add (reverseBitsCoils.getComponent (), gbc);

        formPanel.addField (exceptionStatusField);
        formPanel.addField (diagnosticField);

        // Apply gets the panel, the check list and the model; Reset gets only the panel.
        this.applyButton = buttonPanel.addButton ("Apply",
                                                  null,
                                                  new WriteActionListener (this, check, model));
        this.resetButton = buttonPanel.addButton ("Reset",
                                                  null,
                                                  new RefreshActionListener2 (this));
        this.resetButton.setMnemonic (KeyEvent.VK_R);

        // Adds a third button driven by the context action that getAction looks up.
        buttonPanel.addButton (getAction ());

        // Hooks the panel into the context and the model so that outside state changes reach it.
        this.context.addPanel (new StateChangeHandler (this));
        model.addListener (new RefreshListener3 (this));
        check.setLogger (addressMapEditor.getOrCreateField ("ad1"));

        // This call comes last so that every editor and button exists before values are copied in
        // and the buttons are made inactive.
        updateFromModel ();
    }


    /**
     * Builds an unlabelled IntegerField for a base address, accepting 0 up to Integer.MAX_VALUE.
     * For example, rangeName "Coil" gives the tooltip "Base address of Coil address range".
     */
    private static ValueEditor createStartField (final MessagePanel
                                                                   messagePanel,
                                                 final int value,
                                                 final String rangeName,
                                                 final ChangeListener changeListener)
    {
        final ValueEditor field = new IntegerField (messagePanel,
                                                 null,
                                                 0,
                                                 Integer.MAX_VALUE,
                                                 value);
        field.setColumns (8);
        field.setColumns (4);
        field.setTooltip ("Base address of " + rangeName + " address range");
        field.addListener (changeListener);
        return field;
    }


    /**
     * Same as createStartField except that the upper bound is 65536. For example, "Holding
     * Register" gives the tooltip "Number of addresses in Holding Register address range".
     */
    private static ValueEditor createCountField (final MessagePanel
                                                                   messagePanel,
                                                 final int value,
                                                 final String rangeName,
                                                 final ChangeListener changeListener)
    {
        final ValueEditor field = new IntegerField (messagePanel,
                                                 null,
                                                 0,
                                                 65536,
                                                 value);
        field.setColumns (8);
        field.setColumns (4);
        field.setTooltip ("Number of addresses in " + rangeName + " address range");
        field.addListener (changeListener);
        return field;
    }

    // ================================================================
    // ActionItem interface


    @Override
    public final String getName ()
    {
        return "address_mapping";
    }


    @Override
    public final String getTitle ()
    {
        return "Address Mapping";
    }


    @Override
    public final Action getAction ()
    {
        // The action is looked up from the context on every call rather than cached.
        return context.getAction ("settings#address_mapping");
    }


    @Override
    public final JButton getButton ()
    {
        // The Apply button is the one that represents this item.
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
        // Recomputed on each call by comparing every editor with the current model.
        return hasDifferences ();
    }


    @Override
    public final boolean isVisible ()
    {
        // Follows the message panel, so the item counts as visible only while that panel is
        // showing an error.
        return addressMapEditor.isErrorShown ();
    }

    // ================================================================
    // Class methods


    /**
     * Set the controls active state.
     * 
     * @param active Whether controls are to show active.
     */
    final void setControlsEnabled (final boolean active)
    {
        // The Apply and Reset buttons always change together. A change event is fired afterwards
        // so that listeners see the new state, including isEnabled.
        UiSupport.setActive (applyButton, active);
        UiSupport.setActive (resetButton, active);

        fireChanged ();
    }


    /**
     * Update all controls from the underlying model.
     */
    final void updateFromModel ()
    {
        // The message panel is reset before the values are copied, and the copied values then show
        // the model's state.
        addressMapEditor.showPlain ("ad2");

        final AddressMap addressMap = model.getSettings ();
        coilStartField.setValue (Integer.valueOf (addressMap.getCoils ().getBase ()));
        coilCountField.setValue (Integer.valueOf (addressMap.getCoils ().getCount ()));
        discreteStartField.setValue (Integer.valueOf (addressMap.getDiscreteInputs ().getBase ()));
        discreteCountField.setValue (Integer.valueOf (addressMap.getDiscreteInputs ().getCount ()));
        holdingStartField.setValue (Integer.valueOf (addressMap.getHoldingRegisters ().getBase ()));
        holdingCountField.setValue (Integer.valueOf (addressMap.getHoldingRegisters ().getCount ()));
        inputStartField.setValue (Integer.valueOf (addressMap.getInputRegisters ().getBase ()));
        inputCountField.setValue (Integer.valueOf (addressMap.getInputRegisters ().getCount ()));
        swapBytesCoils.setValue (Boolean.valueOf (addressMap.isSwapBytes ()));
        reverseBitsCoils.setValue (Boolean.valueOf (addressMap.isReverseBits ()));
        exceptionStatusField.setValue (Integer.valueOf (addressMap.getExceptionStatusRegister ()));
        diagnosticField.setValue (Integer.valueOf (addressMap.getDiagnosticRegister ()));

        // After a reload the fields match the model, so both buttons go inactive and a change
        // event is fired.
        setControlsEnabled (false);
    }


    /**
     * @return {@code true} if any control differs from the model.
     */
    final boolean hasDifferences ()
    {
        // The check boxes and register fields are tested first, then the four ranges in a fixed
        // order. The method returns true at the first editor whose accepts call on the model value
        // returns true, and returns false only when all twelve return false.
        final AddressMap addressMap = model.getSettings ();
        if (swapBytesCoils.accepts (Boolean.valueOf (addressMap.isSwapBytes ())))
            return true;
        if (reverseBitsCoils.accepts (Boolean.valueOf (addressMap.isReverseBits ())))
            return true;
        if (exceptionStatusField.accepts (Integer.valueOf (addressMap.getExceptionStatusRegister ())))
            return true;
        if (diagnosticField.accepts (Integer.valueOf (addressMap.getDiagnosticRegister ())))
            return true;
        if (coilStartField.accepts (Integer.valueOf (addressMap.getCoils ().getBase ())))
            return true;
        if (coilCountField.accepts (Integer.valueOf (addressMap.getCoils ().getCount ())))
            return true;
        if (discreteStartField.accepts (Integer.valueOf (addressMap.getDiscreteInputs ().getBase ())))
            return true;
        if (discreteCountField.accepts (Integer.valueOf (addressMap.getDiscreteInputs ().getCount ())))
            return true;
        if (holdingStartField.accepts (Integer.valueOf (addressMap.getHoldingRegisters ().getBase ())))
            return true;
        if (holdingCountField.accepts (Integer.valueOf (addressMap.getHoldingRegisters ().getCount ())))
            return true;
        if (inputStartField.accepts (Integer.valueOf (addressMap.getInputRegisters ().getBase ())))
            return true;
        if (inputCountField.accepts (Integer.valueOf (addressMap.getInputRegisters ().getCount ())))
            return true;
        return false;
    }


    /**
     * Notify the change listeners that a change has occurred.
     */
    final void fireChanged ()
    {
        changeSupport.fireChange (this, false);
    }


    /**
     * @return {@code true} if every control holds a valid value.
     */
    final boolean areFieldsValid ()
    {
        // The && chain short-circuits: checkValue runs on the fields in this order and stops at
        // the first one that returns false, so later fields are not checked in that call.
        if (coilStartField.checkValue ()
            && coilCountField.checkValue ()
            && discreteStartField.checkValue ()
            && discreteCountField.checkValue ()
            && holdingStartField.checkValue ()
            && holdingCountField.checkValue ()
            && inputStartField.checkValue ()
            && inputCountField.checkValue ()
            && exceptionStatusField.checkValue ()
            && diagnosticField.checkValue ()
            && swapBytesCoils.checkValue ()
            && reverseBitsCoils.checkValue ())
            return true;
        return false;
    }


    /**
     * Build a new address map from the values in the controls.
     * 
     * @return The new address map.
     */
    final AddressMap createAddressMap ()
    {
        // A fresh AddressMap is built rather than the model's being changed. The casts expect
        // Integer values in the ten numeric editors and Boolean values in the two check boxes. Any
        // other type throws ClassCastException, and a null value throws NullPointerException at
        // intValue or booleanValue.
        final AddressMap addressMap = new AddressMap ();
        addressMap.getCoils ().setBase ((Integer) coilStartField.getValue ());
        addressMap.getCoils ().setCount (((Integer) coilCountField.getValue ()).intValue ());
        addressMap.getDiscreteInputs ().setBase ((Integer) discreteStartField.getValue ());
        addressMap.getDiscreteInputs ().setCount (((Integer) discreteCountField.getValue ()).intValue ());
        addressMap.getHoldingRegisters ().setBase ((Integer) holdingStartField.getValue ());
        addressMap.getHoldingRegisters ().setCount (((Integer) holdingCountField.getValue ()).intValue ());
        addressMap.getInputRegisters ().setBase ((Integer) inputStartField.getValue ());
        addressMap.getInputRegisters ().setCount (((Integer) inputCountField.getValue ()).intValue ());
        addressMap.setExceptionStatusRegister (((Integer) exceptionStatusField.getValue ()).intValue ());
        addressMap.setDiagnosticRegister (((Integer) diagnosticField.getValue ()).intValue ());
        addressMap.setSwapBytes (((Boolean) swapBytesCoils.getValue ()).booleanValue ());
        addressMap.setReverseBits (((Boolean) reverseBitsCoils.getValue ()).booleanValue ());
        return addressMap;
    }


    /**
     * Show a label in the normal or the disabled foreground colour.
     * 
     * @param label Label to update.
     * @param enabled Whether to use the normal colour.
     */
    final void setLabelEnabled (final JLabel label, final boolean enabled)
    {
        // The colour comes from the look-and-feel defaults, for example the
        // "Label.disabledForeground" key when enabled is false.
        label.setForeground ((Color) UIManager.getDefaults ().get (enabled ? "Label.foreground"
                                                                           : "Label.disabledForeground"));
    }


    @Override
    public final void addListener (final ChangeListener listener)
    {
        // ChangeSupport delivers to listeners directly when fired on the AWT dispatch thread, and
        // otherwise queues each delivery there with invokeLater.
        changeSupport.addChangeListener (listener);
    }


    @Override
    public final JComponent getPanel ()
    {
        // Returns the root panel built in the constructor, which holds the heading, form, buttons
        // and message panel.
        return this.panel;
    }
}
