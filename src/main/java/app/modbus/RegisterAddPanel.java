/*
 * Builds a Swing form for adding a batch of register definitions: quantity, start address,
 * optional name and unit, data type, radix, offset, scale, initial value and write permission. The
 * constructor places each field in a FormPanel, attaches listener objects to the type, radix,
 * offset and scale fields, and adds Add, Reset and help buttons. The package-visible helpers
 * updateOffsetScale, resetFields, areFieldsValid and fireModifiedChanged let those separate
 * listener and action objects drive the panel. Field messages go to the shared MessagePanel at the
 * bottom, and panel state changes reach outside listeners through the ChangeSupport.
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
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.UnitValueField;
import app.ui.ValueEditor;
import uk.co.norrotec.util.Unit;

/** Tab panel for adding register definition.
 */
public final class RegisterAddPanel implements ActionItem {

    /**
     * Source of the help action, of the readiness flag used in updateOffsetScale, and the service
     * this panel registers a listener with.
     */
    final CommandHost registerService;

    /**
     * Shared register list; the constructor gives it a logger field taken from this panel's
     * message area.
     */
    final RegisterList check;

    /**
     * Fields are package-visible so the action and listener classes constructed with this panel
     * can read and set them.
     */
    final ValueEditor quantityField;
    final ValueEditor addressField;
    final ValueEditor nameField;
    final ValueEditor unitField;
    final ValueEditor offsetField;
    final ValueEditor scaleField;
    final UnitValueField valueField;
    final DataTypeSelector typeField;
    final RadixOption radixField;
    final ValueEditor writeEnableField;

    private final JPanel panel;
    final JButton addButton;
    private final JButton resetButton;

    /**
     * Message target for every validating field; its error state is also what isVisible reports.
     */
    final MessagePanel registerTableComponent;

    /**
     * Receives listeners through addListener and notifies them in fireModifiedChanged.
     */
    final ChangeSupport listeners;

    /** Create register definition panel.
     *
     * @param regs register collection service.
     *
     * @param check source of the register selection and actions.
     */
    public RegisterAddPanel (CommandHost regs, RegisterList check) {

        // The Swing components below must be built on the event dispatch thread, and the assertion
        // checks this before any is created.
        EventThreads.assertEventDispatchThread ();

        registerService = regs;
        this.check = check;
        listeners = new ChangeSupport ();

        // Built before any field, because each validating field takes it as its message target.
        registerTableComponent =
            new MessagePanel ("regadd", regs.getHelpManager ());
        registerTableComponent.addListener (new ReloadListener3 (this));

        panel = new JPanel ();
        panel.setLayout (new BorderLayout ());
        JLabel heading = UiSupport.createHeading ("Add Registers");
        panel.add (heading, BorderLayout.NORTH);
        panel.add (registerTableComponent, BorderLayout.SOUTH);

        JPanel mainPanel = new JPanel ();
        panel.add (mainPanel, BorderLayout.CENTER);

        mainPanel.setLayout (new BorderLayout ());

        ButtonPanel buttonPanel = new ButtonPanel ();
        mainPanel.add (buttonPanel, BorderLayout.SOUTH);

        FormPanel form = new FormPanel ();
        mainPanel.add (form, BorderLayout.CENTER);

        // Quantity accepts 1 to 65536 and starts at 1, the same value resetFields restores.
        quantityField = new IntegerField (
            registerTableComponent,
            "Quantity",
            1,
            65536,
            1);
        quantityField.setTooltip ("How many registers to add");
        quantityField.setMnemonic (KeyEvent.VK_Q);
        quantityField.setColumns (10);
        form.addField (quantityField);

        // Address has a lower bound of 0, an upper bound of Integer.MAX_VALUE, and starts at 0.
        addressField = new IntegerField (
            registerTableComponent,
            "Address",
            0,
            Integer.MAX_VALUE,
            0);
        addressField.setTooltip ("Address of register");
        addressField.setMnemonic (KeyEvent.VK_A);
        addressField.setColumns (10);
        form.addField (addressField);

        nameField = new ControlPeer (registerTableComponent, "Name");
        nameField.setTooltip ("Optional name for register");
        nameField.setMnemonic (KeyEvent.VK_N);
        nameField.setColumns (20);
        form.addField (nameField);

        unitField = new ControlPeer (registerTableComponent, "Unit");
        unitField.setTooltip ("Optional unit for value");
        unitField.setMnemonic (KeyEvent.VK_U);
        unitField.setColumns (10);
        form.addField (unitField);

        typeField = new DataTypeSelector ();
        form.addField (typeField);
        typeField.addListener (new TypeChangeListener (this));

        radixField = new RadixOption (true);
        form.addField (radixField);
        radixField.addListener (new RefreshAfterSetListener (this));

        // Offset keeps the field's default, while scale is set to 1.0 explicitly, matching the
        // neutral value used by resetFields and updateOffsetScale.
        offsetField = new DoubleValueControl (registerTableComponent, "Offset");
        offsetField.setTooltip ("Offset to be used when displaying value");
        offsetField.setMnemonic (KeyEvent.VK_O);
        offsetField.setColumns (10);
        form.addField (offsetField);
        offsetField.addListener (new DoubleFieldListener (this));

        scaleField = new DoubleValueControl (registerTableComponent, "Scale");
        scaleField.setValue (1.0);
        scaleField.setTooltip ("Scale to be used when displaying value");
        scaleField.setMnemonic (KeyEvent.VK_S);
        scaleField.setColumns (10);
        form.addField (scaleField);
        scaleField.addListener (new SecondDoubleFieldListener (this));

        // The value field starts in the int16 unit system, which is also the type that resetFields
        // selects.
        valueField = new UnitValueField (registerTableComponent, "Value");
        valueField.setUnitSystem (Unit.int16);
        valueField.setTooltip ("Value in register");
        valueField.setMnemonic (KeyEvent.VK_V);
        valueField.setColumns (17);
        form.addField (valueField);

        writeEnableField = new CheckBoxField ("Write", "Enable", false);
        writeEnableField.setTooltip ("Whether value can written to by master");
        writeEnableField.setMnemonic (KeyEvent.VK_W);
        form.addField (writeEnableField);

        // The Add button is also what getButton hands to the hosting container.
        addButton = buttonPanel.addButton (
            "Add",
            "Add register definition",
            new AddRegistersAction (this));

        // Reset has no tooltip and uses the R mnemonic.
        resetButton = buttonPanel.addButton (
            "Reset",
            null,
            new RefreshActionListener (this));
        resetButton.setMnemonic (KeyEvent.VK_R);

        // The third button runs the help action returned by getAction.
        buttonPanel.addButton (getAction ());

        regs.addPanel (new GroupUpdateListener (this));

        // The logger field is created in the message area under the key "ra1" if it is not there
        // already.
        check.setLogger (registerTableComponent.getOrCreateField ("ra1"));

    }

    /** {@inheritDoc}. */
    @Override
    public final String getName () {
        return "register.add";
    }

    /** {@inheritDoc}. */
    @Override
    public final String getTitle () {
        return "Add Registers";
    }

    /** {@inheritDoc}. */
    @Override
    public final Action getAction () {
        return registerService.getAction ("registers#registers_adding");
    }

    /** {@inheritDoc}. */
    @Override
    public final JButton getButton () {
        return addButton;
    }

    /** {@inheritDoc}. */
    @Override
    public final String getTooltip () {
        return null;
    }

    /** {@inheritDoc}. */
    @Override
    public final void reset () {
    }

    /** {@inheritDoc}. */
    @Override
    public final boolean isEnabled () {
        // Always returns false for this panel.
        return false;
    }

    /** {@inheritDoc}. */
    @Override
    public final boolean isVisible () {
        // True only while the message panel is showing an error.
        return registerTableComponent.isErrorShown ();
    }

    /**
     * Notifies every listener added through addListener, with this panel as the source and false
     * as the flag.
     */
    final void fireModifiedChanged () {
        listeners.fireChange (this, false);
    }

    /** Enable offset and scale only for decimal or default display;
     * otherwise reset them to their neutral values.
     */
    final void updateOffsetScale () {
        // Offset and scale apply only with radix 10 or 0; any other radix forces them to 0 and 1.
        int radix = radixField.getRadix ();
        // For example, radix 16 sets offset to 0.0 and scale to 1.0, sets the value field bounds
        // to 0.0 and 1.0, disables both editors, and returns early. Radix 10 or 0 skips this
        // block.
        if ((radix != 10) && (radix != 0)) {
            offsetField.setValue (0.0);
            scaleField.setValue (1.0);
            valueField.setMinValue (0.0);
            valueField.setMaxValue (1.0);
            offsetField.setEnabled (false);
            scaleField.setEnabled (false);
            return;
        }
        // In the allowed radixes they are enabled only when the register service allows editing.
        offsetField.setEnabled (registerService.isReady ());
        scaleField.setEnabled (registerService.isReady ());
    }

    /** Restore all fields to their initial values.
     */
    final void resetFields () {
        // The values mirror the constructor's starting state: quantity 1, address 0, empty name
        // and unit, type int16, radix 10, offset 0.0, scale 1.0, and write disabled.
        quantityField.setValue (Integer.valueOf (1));
        addressField.setValue (Integer.valueOf (0));
        nameField.setValue ("");
        unitField.setValue ("");
        // The same int16 unit is used for both the type selection and the zero value, so the value
        // field's unit matches the selected type.
        Unit int16 = Unit.int16;
        typeField.setValue (int16);
        radixField.setRadix (10);
        offsetField.setValue (0.0);
        scaleField.setValue (1.0);
        valueField.setMinValue (0.0);
        valueField.setMaxValue (1.0);
        // Sets the value field's own radix to 10 as well, so it agrees with the radix option set
        // above.
        valueField.setRadix (10);
        valueField.setUnit (int16.fromLong (0L));
        writeEnableField.setValue (Boolean.FALSE);
    }

    /** Check whether every field holds a valid value.
     *
     * @return true if all fields are valid.
     */
    final boolean areFieldsValid () {
        // The && chain stops at the first field whose checkValue fails, so fields later in this
        // order are not checked. The order is quantity, address, name, unit, value, type, radix,
        // offset, scale, write.
        return quantityField.checkValue ()
            && addressField.checkValue ()
            && nameField.checkValue ()
            && unitField.checkValue ()
            && valueField.checkValue ()
            && typeField.checkValue ()
            && radixField.checkValue ()
            && offsetField.checkValue ()
            && scaleField.checkValue ()
            && writeEnableField.checkValue ();
    }

    /** Add event listener for this page.
     *
     * @param listener object to be informed when panel state changes.
     */
    @Override
    public final  void addListener (ChangeListener listener) {
        // Listeners added here are notified on each fireModifiedChanged call.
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
