/*
 * Builds a Swing form that shows and edits the register selected in the shared RegisterList. A
 * change in the selection Property leads to onSelectionChanged, which moves the table listener
 * from the old register to the new one, loads the new register's values with loadRegister, and
 * enables or disables fields through updateFieldStates. isModified compares the form with the
 * register; reset and isEnabled use it, and setButtonsEnabled switches Apply and Reset and
 * notifies outside listeners. applyChanges writes every field back in a single update call. All
 * editors start disabled until a register is selected.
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
import app.ui.ControlPeer;
import app.ui.DoubleValueControl;
import app.ui.FormPanel;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.UnitValueField;
import app.ui.ValueEditor;
import uk.co.norrotec.util.Property;
import uk.co.norrotec.util.Unit;

/** Tab panel for editing register definition.
 */
public final class RegisterEditPanel implements ActionItem {

    /**
     * Provides the help action and receives this panel's listener through addPanel.
     */
    private final CommandHost registerService;

    final RegisterList check;

    /**
     * Address combo created by the register list; it is enabled only while that list is non-empty,
     * whatever the selection.
     */
    private final AddressComboField valueFormat;

    final ValueEditor nameField;
    final ValueEditor unitField;
    final ValueEditor offsetField;
    final ValueEditor scaleField;
    final UnitValueField valueField;
    final DataTypeSelector typeField;
    final RadixOption radixField;
    final ValueEditor writeEnableField;

    private final JButton applyButton;
    private final JButton resetButton;

    private final JPanel panel;

    /**
     * Message target for the fields; its error state is what isVisible reports.
     */
    final MessagePanel registerTable;
    /**
     * Attached only to the current register and removed when the selection moves, so at most one
     * register carries it at a time.
     */
    private final ChangeListener tableListener;
    /**
     * Property from check.getSelection that holds the selected register; onSelectionChanged reads
     * and casts it.
     */
    private final Property selectionListener;

    /**
     * The register the form shows. When it is null, updateFieldStates disables the editors and
     * isModified reports false.
     */
    Register currentRegister;
    private final ChangeSupport listeners;

    /** Create register definition panel.
     *
     * @param regs register collection service.
     * @param check source of the register selection and actions.
     */
    public RegisterEditPanel (CommandHost regs, RegisterList check) {

        // Swing components must be built on the event dispatch thread, and this assertion checks
        // it first.
        EventThreads.assertEventDispatchThread ();

        registerService = regs;
        this.check = check;
        listeners = new ChangeSupport ();

        registerTable = new MessagePanel ("regedit", regs.getHelpManager ());
        registerTable.addListener (new StopAction (this));

        panel = new JPanel ();
        panel.setLayout (new BorderLayout ());
        JLabel heading = UiSupport.createHeading ("Edit Register");
        panel.add (heading, BorderLayout.NORTH);
        panel.add (registerTable, BorderLayout.SOUTH);

        JPanel mainPanel = new JPanel ();
        panel.add (mainPanel, BorderLayout.CENTER);

        mainPanel.setLayout (new BorderLayout ());

        ButtonPanel buttonPanel = new ButtonPanel ();
        mainPanel.add (buttonPanel, BorderLayout.SOUTH);

        // currentRegister starts as null, so the first onSelectionChanged treats any non-null
        // selection as a change.
        selectionListener = check.getSelection ();
        currentRegister = null;

        FormPanel form = new FormPanel ();
        mainPanel.add (form, BorderLayout.CENTER);

        // Starts disabled; updateFieldStates enables it once the list has entries.
        valueFormat = check.createModel ();
        valueFormat.setEnabled (false);
        form.addField (valueFormat);

        nameField = new ControlPeer (registerTable, "Name");
        nameField.setTooltip ("Optional name for register");
        nameField.setMnemonic (KeyEvent.VK_N);
        nameField.setEnabled (false);
        nameField.setColumns (20);
        form.addField (nameField);

        unitField = new ControlPeer (registerTable, "Unit");
        unitField.setTooltip ("Optional unit for value");
        unitField.setEnabled (false);
        unitField.setMnemonic (KeyEvent.VK_U);
        unitField.setColumns (10);
        form.addField (unitField);

        typeField = new DataTypeSelector ();
        typeField.setEnabled (false);
        form.addField (typeField);
        typeField.addListener (new WriteAction (this));

        radixField = new RadixOption (true);
        radixField.setEnabled (false);
        form.addField (radixField);
        radixField.addListener (new EditRadixListener (this));

        offsetField = new DoubleValueControl (registerTable, "Offset");
        offsetField.setTooltip ("Offset to be used when displaying value");
        offsetField.setEnabled (false);
        offsetField.setMnemonic (KeyEvent.VK_O);
        offsetField.setColumns (10);
        form.addField (offsetField);
        offsetField.addListener (new MaxValueListener (this));

        scaleField = new DoubleValueControl (registerTable, "Scale");
        scaleField.setTooltip ("Scale to be used when displaying value");
        scaleField.setEnabled (false);
        scaleField.setMnemonic (KeyEvent.VK_S);
        scaleField.setColumns (10);
        form.addField (scaleField);
        scaleField.addListener (new MinValueListener (this));

        valueField = new UnitValueField (registerTable, "Value");
        valueField.setUnitSystem (Unit.int16);
        valueField.setTooltip ("Value in register");
        valueField.setMnemonic (KeyEvent.VK_V);
        valueField.setColumns (17);
        valueField.setEnabled (false);
        form.addField (valueField);

        writeEnableField = new CheckBoxField ("Write", "Enable", false);
        writeEnableField.setTooltip ("Whether value can written to by master");
        writeEnableField.setMnemonic (KeyEvent.VK_W);
        writeEnableField.setEnabled (false);
        form.addField (writeEnableField);

        // Apply is also what getButton returns; setButtonsEnabled switches it with Reset.
        applyButton = buttonPanel.addButton (
            "Apply",
            null,
            new RegisterListener (this));

        resetButton = buttonPanel.addButton (
            "Reset",
            null,
            new ApplyAction2 (this));
        resetButton.setMnemonic (KeyEvent.VK_R);

        buttonPanel.addButton (getAction ());

        // A single ReadAction instance is shared by all eight editors, so an edit in any of them
        // goes to the same handler.
        ReadAction flistener =
            new ReadAction (this);
        nameField.addListener (flistener);
        unitField.addListener (flistener);
        valueField.addListener (flistener);
        typeField.addListener (flistener);
        radixField.addListener (flistener);
        offsetField.addListener (flistener);
        scaleField.addListener (flistener);
        writeEnableField.addListener (flistener);

        // Created once and reused for every register, so removeListener in onSelectionChanged
        // removes exactly the instance that was added.
        tableListener = new ReloadAction (this);
        selectionListener.addListener (new EditAction (this));
        regs.addPanel (new EnabledUpdater (this));
        check.setLogger (registerTable.getOrCreateField ("re1"));

    }

    /** {@inheritDoc}. */
    @Override
    public final String getName () {
        return "register.edit";
    }

    /** {@inheritDoc}. */
    @Override
    public final String getTitle () {
        return "Edit Register";
    }

    /** {@inheritDoc}. */
    @Override
    public final Action getAction () {
        return registerService.getAction ("registers#register_editing");
    }

    /** {@inheritDoc}. */
    @Override
    public final JButton getButton () {
        return applyButton;
    }

    /** {@inheritDoc}. */
    @Override
    public final String getTooltip () {
        return null;
    }

    final void onSelectionChanged () {

        // Registers are compared by reference, so reselecting the same object does nothing,
        // including in reset.
        Register register = (Register) selectionListener.get ();

        if (register != currentRegister) {
            // Detaching before switching stops the old register's changes from reaching this
            // panel.
            if (currentRegister != null) {
                currentRegister.removeListener (tableListener);
            }

            currentRegister = register;
            // With a null selection the old values stay in the fields, but updateFieldStates then
            // disables them.
            if (currentRegister != null) {
                currentRegister.addListener (tableListener);
                loadRegister ();
            }

            updateFieldStates ();
        }
    }

    final void updateFieldStates () {

        // The editors are enabled only while a register is loaded.
        boolean enabled = currentRegister != null;

        valueFormat.setEnabled (check.size () != 0);
        nameField.setEnabled (enabled);
        unitField.setEnabled (enabled);
        offsetField.setEnabled (enabled);
        scaleField.setEnabled (enabled);
        valueField.setEnabled (enabled);

        typeField.setEnabled (enabled);
        // Reads the type currently shown, which is the loaded register's type once loadRegister
        // has run.
        Unit dataType = (Unit) typeField.getValue ();
        // Fixed types and int1 cannot take another radix, so radix is forced to 10 and the editor
        // locked.
        if ((dataType.isFloat ()) || (dataType == Unit.int1)) {
            radixField.setEnabled (false);
            radixField.setRadix (10);
            valueField.setRadix (10);
        } else {
            radixField.setEnabled (enabled);
        }
        // Runs after the radix may have been forced, so offset and scale follow the final radix.
        updateOffsetScale ();
        writeEnableField.setEnabled (enabled);

    }

    /**
     * Offset and scale apply only with radix 10 or 0; for any other radix they are reset to 0 and 1
     * and disabled.
     */
    final void updateOffsetScale () {
        // Offset and scale are enabled only while a register is selected.
        int radix = radixField.getRadix ();
        if ((radix == 10) || (radix == 0)) {
            offsetField.setEnabled (currentRegister != null);
            scaleField.setEnabled (currentRegister != null);
        } else {
            offsetField.setValue (0.0);
            scaleField.setValue (1.0);
            valueField.setMinValue (0.0);
            valueField.setMaxValue (1.0);
            offsetField.setEnabled (false);
            scaleField.setEnabled (false);
        }
    }

    /** {@inheritDoc}. */
    @Override
    public final void reset () {
        // onSelectionChanged reloads only if the selection object has changed; in either case the
        // buttons then follow isModified.
        onSelectionChanged ();
        setButtonsEnabled (isModified ());
    }

    /** {@inheritDoc}. */
    @Override
    public final boolean isEnabled () {
        // The page counts as enabled only while the form differs from the current register.
        return isModified ();
    }

    /** {@inheritDoc}. */
    @Override
    public final boolean isVisible () {
        return registerTable.isErrorShown ();
    }

    /**
     * Listeners are notified on every call, even when the enabled state does not change.
     */
    final void setButtonsEnabled (boolean enabled) {

        UiSupport.setActive (applyButton, enabled);
        UiSupport.setActive (resetButton, enabled);

        fireModifiedChanged ();

    }

    final void loadRegister () {

        // Shows the "re2" message in plain style before loading.
        registerTable.showPlain ("re2");

        if (currentRegister != null) {
            nameField.setValue (currentRegister.getName ());
            unitField.setValue (currentRegister.getUnit ());
            typeField.setValue (currentRegister.getType ());
            int radix = currentRegister.getRadix ();
            // The value editor takes the register's radix, so they stay in step.
            radixField.setRadix (radix);
            // The value editor takes the same radix as the radix option, so the value is parsed
            // and shown in the register's base.
            valueField.setRadix (radix);
            double offset = currentRegister.getOffset ();
            double scale = currentRegister.getScale ();
            offsetField.setValue (offset);
            scaleField.setValue (scale);
            // Offset goes to setMinValue and scale to setMaxValue, the same pairing
            // updateOffsetScale uses with 0.0 and 1.0.
            valueField.setMinValue (offset);
            valueField.setMaxValue (scale);
            valueField.setUnit  (currentRegister.get ());
            writeEnableField.setValue (currentRegister.isWritable ());
        }

        // A freshly loaded form matches its register, so Apply and Reset start disabled.
        setButtonsEnabled (false);

    }

    /**
     * Checks fields in order and stops at the first one whose accepts call returns true or whose
     * value differs, so later fields are not consulted.
     */
    final boolean isModified () {

        boolean modified;

        if (currentRegister == null) {
            modified = false;
        } else {

            if (nameField.accepts (currentRegister.getName ())) {
                modified = true;
            } else if (unitField.accepts (currentRegister.getUnit ())) {
                modified = true;
            } else if (valueField.accepts (currentRegister.get ())) {
                modified = true;
            } else if (radixField.getRadix () != currentRegister.getRadix ()) {
                modified = true;
            } else if (offsetField.accepts (currentRegister.getOffset ())) {
                modified = true;
            } else if (scaleField.accepts (currentRegister.getScale ())) {
            modified = true;
            } else if ((Boolean) writeEnableField.getValue ()
            != currentRegister.isWritable ()) {
                modified = true;
            } else {
                modified = false;
            }
        }

        return modified;

    }

    final void fireModifiedChanged () {
        listeners.fireChange (this, false);
    }

    /** Check whether every field holds a valid value.
     *
     * @return true if all fields are valid.
     */
    final boolean areFieldsValid () {
        // The && chain stops at the first field whose checkValue fails. The order is name, unit,
        // value, type, radix, offset, scale, write.
        return nameField.checkValue ()
            && unitField.checkValue ()
            && valueField.checkValue ()
            && typeField.checkValue ()
            && radixField.checkValue ()
            && offsetField.checkValue ()
            && scaleField.checkValue ()
            && writeEnableField.checkValue ();
    }

    /** Copy the field values to the current register.
     */
    final void applyChanges () {

        // With no register nothing is written, but the buttons are still switched off below.
        if (currentRegister != null) {
            // The arguments are passed in the order update expects: name, the value from
            // valueField, unit text, radix, offset, scale, and the write flag.
            currentRegister.update (
                (String) nameField.getValue (),
                valueField.getUnit (),
                (String) unitField.getValue (),
                radixField.getRadix (),
                (Double) offsetField.getValue (),
                (Double) scaleField.getValue (),
                (Boolean) writeEnableField.getValue ());
        }

        // After the write the form matches the register, so Apply and Reset are disabled and
        // listeners are notified.
        setButtonsEnabled (false);

    }

    /** Add event listener for this page.
     *
     * @param listener object to be informed when panel state changes.
     */
    @Override
    public final  void addListener (ChangeListener listener) {
        // Listeners added here are notified on each setButtonsEnabled call through
        // fireModifiedChanged.
        listeners.addChangeListener (listener);
    }

    /** Get panel for this page.
     *
     * @return the panel of this page.
     */
    @Override
    public final JComponent getPanel () {
        return panel;
    }

}
