/*
 * Builds and drives the form for a 43/14 Read Device Identification command in one of two layouts,
 * chosen by the editable flag. The editable layout has a RegisterMapPanel whose map is the
 * expected objects and whose reference is the received ones. It also has Add and Delete buttons, a
 * hex ID combo, and expected and actual conformity levels that are compared for highlighting. The
 * read-only layout shows an ObjectTablePanel of received objects and only the actual level.
 * setValue loads a state through setResponse and setExpectedObject, and createCommand builds one
 * back from the fields.
 */
package app.modbus;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.ButtonPanel;
import app.ui.ChoiceField;
import app.ui.ControlPeer;
import app.ui.EditableComboControl;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.UnitValueField;
import app.ui.ValueEditor;
import modbus.ModbusException;
import modbus.ObjectTable;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

public final class ReadDeviceIdPanel implements SettingsView {

    private final DeviceSettings deviceConfig;
    /**
     * Set once at construction. Every widget that belongs to only one layout is null in the other
     * layout.
     */
    private final boolean editable;
    final ChangeSupport listeners;
    private final FormPanel panel;
    private final ValueEditor slaveIdField;
    private final ChoiceField codeField;
    private final ControlPeer objectIdField;
    /**
     * Present only in editable mode. Its map holds the expected object list and its reference
     * holds the received one.
     */
    final RegisterMapPanel objectTable;
    /**
     * Present only in read-only mode.
     */
    private final ObjectTablePanel responseTable;
    private final UnitValueField expectedLevelField;
    private final UnitValueField actualLevelField;
    private final JButton addButton;
    private final JButton deleteButton;
    final EditableComboControl expectedIdField;
    final MessagePanel messagePanel;
    /**
     * Used as an object ID, not a table index. refreshExpectedIdList formats it as hex for the
     * combo, and setExpectedObject passes it to selectAddress. It starts at -1, which
     * updateButtons treats as no selection.
     */
    int selectedRow;
    /**
     * While false, a level mismatch is not highlighted and the table's missing-object display is
     * switched off.
     */
    private boolean active;

    public ReadDeviceIdPanel(CommandHost context, DeviceSettings deviceConfig,
                             MessagePanel messagePanel, boolean editable) {
        // Swing components are created here, so the constructor must run on the event dispatch
        // thread.
        EventThreads.assertEventDispatchThread();
        this.deviceConfig = deviceConfig;
        this.messagePanel = messagePanel;
        this.editable = editable;
        this.listeners = new ChangeSupport();
        selectedRow = -1;
        active = true;

        panel = new FormPanel();
        // The heading spans both grid columns and is centred above the control and button blocks.
        GridBagConstraints gc = panel.nextConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.gridwidth = 2;
        panel.add(UiSupport.createHeading("43/14 Read Device Identification",
                                          16), gc);

        FormPanel controlsBlock = new FormPanel();
        gc = panel.nextConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        panel.add(controlsBlock, gc);

        // gc is reused with gridx set to 1, so the button block sits in the same grid row as the
        // controls, to their right.
        FormPanel buttonsBlock = new FormPanel();
        gc.gridx = 1;
        panel.add(buttonsBlock, gc);

        // The default slave ID comes from the device's general settings. A configured 0 becomes 1
        // because the field accepts only 1 to 255, so 0 is shown as 1.
        int defaultSlaveId =
            ((Integer) deviceConfig.getGeneralSettings().getSlaveIdProperty().get()).
            intValue();
        if (defaultSlaveId == 0)
            defaultSlaveId = 1;
        slaveIdField =
            new IntegerField(messagePanel, "Slave ID", 1, 255,
                             defaultSlaveId);
        slaveIdField.setTooltip("Slave identifier");
        slaveIdField.setColumns(4);
        slaveIdField.setMnemonic(
            KeyEvent.VK_I);
        controlsBlock.addField(slaveIdField);

        // Code values 1 to 4 pair by position with the labels and with the item tooltips set
        // below.
        codeField =
            new ChoiceField("Code",
                            new Integer[] {1, 2, 3, 4},
                            new String[] {"01 Basic",
                                          "02 Regular",
                                          "03 Extended",
                                          "04 Specific"});
        codeField.setTooltip("Read Device ID code");
        codeField.setItemTooltips(new String[] {
            "Get basic device identification (stream access)",
            "Get regular device identification (stream access)",
            "Get extended device identification (stream access)",
            "Get one specific identification object (individual access)"
        });
        codeField.setMnemonic(
            KeyEvent.VK_D);
        controlsBlock.addField(codeField);

        // The object ID is entered as hex text, starts at "0" and is checked by HexIdEditor;
        // createCommand later parses the same text with radix 16.
        objectIdField = new ControlPeer(messagePanel, "Object ID");
        objectIdField.setText("0");
        objectIdField.setTooltip("Hex ID first object to obtain");
        objectIdField.setColumns(4);
        objectIdField.setMnemonic(
            KeyEvent.VK_O);
        objectIdField.setValidator(new HexIdEditor(this));
        controlsBlock.addField(objectIdField);

        // The editable branch builds the expected-object editor, and the else branch builds a
        // read-only view of the response.
        if (editable) {
            ButtonPanel buttons = ButtonPanel.create();
            buttonsBlock.add(buttons, buttonsBlock.nextConstraints());

            addButton =
                buttons.addButton("Add", null, new ApplySelectionAction(this));
            addButton.setMnemonic(KeyEvent.VK_A);
            addButton.setToolTipText("Add expected object");

            deleteButton =
                buttons.addButton("Delete", null,
                                  new AdvanceSelectionAction(this));
            deleteButton.setMnemonic(KeyEvent.VK_D);
            deleteButton.setToolTipText("Delete expected object");

            expectedIdField = new EditableComboControl(messagePanel, null);
            expectedIdField.setTooltip("Hex ID of expected object to be added/deleted");
            expectedIdField.setMnemonic(KeyEvent.VK_O);
            // Placed at row 0, column 1 of the button block so the ID combo sits beside the
            // buttons.
            gc = buttonsBlock.nextConstraints();
            gc.gridy = 0;
            gc.gridx = 1;
            buttonsBlock.add(expectedIdField.getComponent(), gc);
            expectedIdField.setValidator(new HexIdEditor(this));

            // Starts with empty expected and reference tables; setExpectedObject and setResponse
            // replace them later.
            objectTable =
                new RegisterMapPanel(new ObjectTable(), new ObjectTable(), null,
                                     messagePanel);
            gc = panel.nextConstraints();
            // The fill, the weights and the two-column width let the table take all spare space as
            // the window grows.
            gc.fill = GridBagConstraints.BOTH;
            gc.weightx = 1.0;
            gc.weighty = 1.0;
            gc.insets = new Insets(15, 5, 2, 5);
            gc.gridwidth = 2;
            panel.add(objectTable, gc);

            responseTable = null;
            FormPanel levelBlock = new FormPanel();
            gc = panel.nextConstraints();
            gc.anchor = GridBagConstraints.CENTER;
            gc.gridwidth = 2;
            panel.add(levelBlock, gc);

            // The expected level starts at the unit's default value and the actual level at its
            // empty value. Both are shown in hex, and only the expected field can be edited.
            expectedLevelField =
                new UnitValueField(messagePanel,
                                   "Conformity Level:    Expected", true);
            expectedLevelField.setRadix(16);
            expectedLevelField.setUnit(Unit.int8.defaultValue);
            expectedLevelField.setTooltip("Expected hex conformity level");
            expectedLevelField.setColumns(4);

            actualLevelField =
                new UnitValueField(messagePanel, "Actual");
            actualLevelField.setRadix(16);
            actualLevelField.setUnit(Unit.int8.emptyValue);
            actualLevelField.setTooltip("Actual hex conformity level");
            actualLevelField.setColumns(4);
            actualLevelField.setEditable(false);

            // The two label and field pairs fill columns 0 to 3 of one row: expected label,
            // expected field, actual label, actual field.
            gc = levelBlock.nextConstraints();
            levelBlock.add(expectedLevelField.getLabel(),
                           gc);
            gc.gridx = 1;
            levelBlock.add(expectedLevelField.getComponent(), gc);
            gc.gridx = 2;
            levelBlock.add(actualLevelField.getLabel(), gc);
            gc.gridx = 3;
            levelBlock.add(actualLevelField.getComponent(), gc);

        } else {
            // Not editable
            expectedIdField = null;
            addButton = null;
            deleteButton = null;

            // In read-only mode the received objects appear in a non-editable table and there is
            // no expected side.
            responseTable =
                new ObjectTablePanel(new ObjectTable(),
                                     false, messagePanel,
                                     8);
            gc = panel.nextConstraints();
            gc.fill = GridBagConstraints.BOTH;
            gc.weightx = 1.0;
            gc.weighty = 1.0;
            gc.insets = new Insets(15, 5, 2, 5);
            gc.gridwidth = 2;
            panel.add(responseTable, gc);

            objectTable = null;
            FormPanel levelBlock = new FormPanel();
            gc = panel.nextConstraints();
            gc.anchor = GridBagConstraints.CENTER;
            gc.gridwidth = 2;
            panel.add(levelBlock, gc);

            actualLevelField = new UnitValueField(messagePanel,
                                                  "Conformity Level");
            actualLevelField.setRadix(16);
            actualLevelField.setUnit(Unit.int8.emptyValue);
            actualLevelField.setTooltip("Hex conformity level");
            actualLevelField.setColumns(4);
            actualLevelField.setEditable(false);
            levelBlock.addField(actualLevelField);

            expectedLevelField = null;
        }

        // These listeners are for editable mode only: the hex combo reports through
        // HexValueListener and table changes go through ResultPollListener. updateButtons(false)
        // then sets the starting state, and with selectedRow at -1 both buttons are disabled.
        if (editable) {
            expectedIdField.addListener(
                new HexValueListener(this, messagePanel));

            objectTable.addChangeListener(
                    new ResultPollListener(this, messagePanel));
            updateButtons(false);
        }

        // One StopListener3 instance is shared by every input and, in editable mode, by the table
        // as well.
        StopListener3 stopListener = new StopListener3(this);
        slaveIdField.addListener(stopListener);
        codeField.addListener(stopListener);
        objectIdField.addListener(stopListener);
        if (editable)
            objectTable.addChangeListener(stopListener);
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    @Override
    public String getTitle() {
        return "43/14 Read Device Identification";
    }

    @Override
    public String getName() {
        return "cmd_43";
    }

    @Override
    public String getDescription() {
        return "43/14 Read Device ID";
    }

    @Override
    public void setEditable(boolean enabled) {
        slaveIdField.setEnabled(enabled);
        codeField.setEnabled(enabled);
        objectIdField.setEnabled(enabled);

        // Only the table that exists in the current mode is toggled.
        if (editable)
            objectTable.setEnabled(enabled);
        else
            responseTable.setEnabled(enabled);
    }

    @Override
    public void setExpectedEnabled(boolean enabled) {
        objectTable.setEnabled(enabled);
    }

    @Override
    public void setActualEnabled(boolean active) {
        // The flag is stored before updateConformityLevel reads it, so the highlight follows the
        // new setting at once.
        this.active = active;
        objectTable.setShowMissing(active);
        updateConformityLevel();
    }

    final void updateButtons(boolean editing) {
        if (!editable)
            return;

        // With editing false: a selected ID that has no entry enables only Add, a selected ID that
        // has an entry enables only Delete, and no selection (-1) leaves both disabled. With
        // editing true, both buttons are enabled.
        boolean row = (selectedRow >= 0);
        boolean cell = objectTable.hasValue(selectedRow);
        addButton.setEnabled(editing || (row && !cell));
        deleteButton.setEnabled(editing || (row && cell));
    }

    /**
     * Returns true only if every input passes checkValue and, when editable, the expected level
     * passes it and the table accepts stopEditing. The first false ends the check, so stopEditing is
     * not called after an earlier false.
     */
    @Override
    public boolean isValid() {
        EventThreads.assertEventDispatchThread();

        if (!slaveIdField.checkValue())
            return false;

        if (!codeField.checkValue())
            return false;

        if (!objectIdField.checkValue())
            return false;

        if (editable) {
            if (!expectedLevelField.checkValue())
                return false;
            if (!objectTable.stopEditing())
                return false;
        }

        return true;
    }

    @Override
    public void setSlaveId(int slaveId) {
        // A slave ID of 0 becomes 1, the same as in the constructor, because the field's range
        // starts at 1.
        if (slaveId == 0)
            slaveId = 1;
        slaveIdField.setValue(
            Integer.valueOf(slaveId));
    }

    final void refreshExpectedIdList() {
        if (!editable)
            return;
        // The combo items are rebuilt in hex from every table row address, and then the combo text
        // is set to the selected ID.
        ArrayList<String> list = new ArrayList<String>();
        for (Object id : objectTable.getRowAddresses())
            list.add(RegisterMapPanel.formatHex(((Integer) id).intValue()));
        expectedIdField.setItems(list);
        expectedIdField.setText(RegisterMapPanel.formatHex(selectedRow));
    }

    private void updateConformityLevel() {
        if (!editable)
            return;

        // A mismatch between the expected and actual levels shows the error colour only while
        // active is true; in every other case the disabled colour is used.
        Value expectedValue = expectedLevelField.getUnit();
        Value actualValue = actualLevelField.getUnit();
        boolean error = !actualValue.isEquivalentTo(expectedValue);

        actualLevelField.setBackground(
                (active && error)
                ? UiSupport.errorBackground
                : UiSupport.disabledBackground);
    }

    @Override
    public final void setValue(CommandState state) {
        // A null state resets every input: the slave ID comes from the settings (0 becomes 1), the
        // code is 1 and the object ID is "0". Both the response and the expected objects are
        // cleared.
        if (state == null) {
            int defaultSlaveId =
                ((Integer) deviceConfig.getGeneralSettings().getSlaveIdProperty().get()).
                intValue();
            if (defaultSlaveId == 0)
                defaultSlaveId = 1;
            slaveIdField.setValue(Integer.valueOf(defaultSlaveId));
            codeField.setValue(Integer.valueOf(1));
            objectIdField.setText("0");
            setResponse((ValueHolder) null);
            setExpectedObject(null);
        } else {
            ReadDeviceIdCommand rcmd = (ReadDeviceIdCommand) state;
            slaveIdField.setValue(
                Integer.valueOf(rcmd.getSlaveId()));
            codeField.setValue(
                Integer.valueOf(rcmd.getCode()));
            // Written back as hex without a prefix, so object ID 131 shows as "83", which the
            // radix-16 parse in createCommand reads back.
            objectIdField.setText(Integer.toString(rcmd.getObjectId(), 16));
            // The response is applied before the expected objects. After both, the level highlight
            // and the ID list are recomputed once more.
            setResponse(rcmd.getErrorResult());
            setExpectedObject(rcmd.getObjectsResult());
        }
        updateConformityLevel();
        refreshExpectedIdList();
    }

    /**
     * A null key clears the table and the actual level. Any other key must be RegisterKey2: its
     * table's conformity level becomes the actual one, and any exception it carries is shown.
     */
    @Override
    public final void setResponse(ValueHolder key) {
        if (key == null) {
            if (editable)
                objectTable.setReference(new ObjectTable());
            else
                responseTable.setObjects(new ObjectTable());
            actualLevelField.setUnit(Unit.int8.emptyValue);
        } else {
            RegisterKey2 ok = (RegisterKey2) key;
            ObjectTable objects = ok.getMap();
            if (editable)
                objectTable.setReference(objects);
            else
                responseTable.setObjects(objects);
            // The actual level shown is the conformity level stored in the received table.
            int levelCode = objects.getConformityLevel();
            actualLevelField.setUnit(Unit.int8.fromLong(levelCode));
            // Any exception the response carries is shown in the message panel, and its objects
            // are still displayed.
            ModbusException x = key.getException();
            if (x != null)
                messagePanel.showException(x);
        }
        updateConformityLevel();
        refreshExpectedIdList();
    }

    private void setExpectedObject(ValueHolder result) {
        if (!editable)
            return;

        // A null result gives an empty expected table and the default expected level.
        if (result == null) {
            objectTable.setMap(new ObjectTable());
            expectedLevelField.setUnit(Unit.int8.defaultValue);
        } else {
            RegisterKey2 ok = (RegisterKey2) result;
            ObjectTable objects = ok.getMap();
            objectTable.setMap(objects);
            int levelCode = objects.getConformityLevel();
            expectedLevelField.setUnit(Unit.int8.fromLong(levelCode));
        }
        // The selection resets to object ID 0. The ID list is rebuilt before selectAddress and
        // again after the level update.
        selectedRow = 0;
        refreshExpectedIdList();
        objectTable.selectAddress(selectedRow);
        updateConformityLevel();
        refreshExpectedIdList();
    }

    @Override
    public final void refresh() {
        if (!editable)
            return;

        // The received objects become the expected side as a clone rather than as the same object,
        // and the actual level becomes the expected level.
        objectTable.setMap(objectTable.getReference().clone());
        expectedLevelField.setUnit(actualLevelField.getUnit());
        updateConformityLevel();
        refreshExpectedIdList();
    }

    @Override
    public final void addListener(ChangeListener l) {
        listeners.addChangeListener(l);
    }

    /**
     * When editable, the expected level is stored as the table's conformity level so it travels
     * with the objects. The object ID is trimmed and parsed as hex, so non-hex text throws
     * NumberFormatException. The read-only command carries no exception or objects.
     */
    @Override
    public final CommandState createCommand(String name, ModbusException exception) {
        if (editable) {
            // The expected level is narrowed from long to int and stored on the table returned by
            // getMap before that table goes into the command.
            ObjectTable objects = objectTable.getMap();
            int expectedLevel = (int) expectedLevelField.getUnit().asLong();
            objects.setConformityLevel(expectedLevel);
            return new ReadDeviceIdCommand(name,
                ((Integer) slaveIdField.getValue()).intValue(),
                ((Integer) codeField.getValue()).intValue(),
                Integer.parseInt(objectIdField.getText().trim(), 16),
                exception, objects);
        } else {
            return new ReadDeviceIdCommand(name,
                ((Integer) slaveIdField.getValue()).intValue(),
                ((Integer) codeField.getValue()).intValue(),
                Integer.parseInt(objectIdField.getText().trim(), 16));
        }
    }
}
