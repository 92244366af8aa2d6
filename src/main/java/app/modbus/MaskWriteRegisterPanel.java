/*
 * Builds the form for a function 22 mask-write command, with fields for slave ID, register
 * address, data type, radix and the AND and OR masks. It turns the form into a MaskWriteCommand or
 * loads one back into it. The mask fields take their unit and radix from the type and radix
 * selectors, so mask values are parsed and shown under the chosen type and base. Field changes
 * reach listener objects built around this panel, outside listeners join through addListener, and
 * setResponse shows any error from an executed command in the message panel.
 */
package app.modbus;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UnitValueField;
import app.ui.ValueEditor;
import java.awt.event.KeyEvent;
import javax.swing.JPanel;
import modbus.ModbusException;
import uk.co.norrotec.util.Unit;

/**
 * The panel for configuring the parameters for a write command.
 */
public final class MaskWriteRegisterPanel implements SettingsView
{
    private final DeviceSettings device;
    final ChangeSupport listeners;
    /**
     * Fixed at construction: when true, createCommand stores the error passed to it in each
     * command it builds, and when false that error is dropped.
     */
    private final boolean hasError;
    /**
     * The message panel is handed to every field and is also where setResponse shows command
     * errors.
     */
    private final MessagePanel settings;
    private final FormPanel panel;
    /**
     * The two mask fields take their unit and radix from dataValue and radixField, and are kept
     * in step by the sync listeners.
     */
    final UnitValueField orMask;
    final UnitValueField andMask;
    final RadixOption radixField;
    private final ValueEditor address;
    final DataTypeSelector dataValue;
    private final ValueEditor slaveId;

    public MaskWriteRegisterPanel (CommandHost context,
                                   DeviceSettings d,
                                   MessagePanel settings,
                                   boolean hasError)
    {
        EventThreads.assertEventDispatchThread();
        
        this.device = d;
        this.settings = settings;
        this.hasError = hasError;
        listeners = new ChangeSupport();
        
        panel = new FormPanel();
        panel.addHeading (getTitle());
        
        // The starting slave ID comes from the device's general settings, limited to 0 to 255; the
        // address field takes 0 to 65535 and starts at 0.
        int id = ((Integer) d.getGeneralSettings().getSlaveIdProperty().get()).intValue();
        slaveId = new IntegerField (settings, "Slave ID", 0, 255, id);
        slaveId.setTooltip ("Slave identifier");
        slaveId.setColumns (4);
        slaveId.setMnemonic (KeyEvent.VK_I);
        panel.addField (slaveId);
        
        address = new IntegerField (settings, "Address", 0, 65535, 0);
        address.setTooltip ("Address of register");
        address.setColumns (8);
        address.setMnemonic (KeyEvent.VK_A);
        panel.addField (address);
        
        dataValue = new DataTypeSelector (true);
        panel.addField (dataValue);
        
        radixField = new RadixOption (false);
        // Shows up to 16 rows of radix choices.
        radixField.setMaximumRows (16);
        panel.addField (radixField);

        // The masks are created after dataValue and radixField because they read their unit and
        // radix from those fields.
        andMask = new UnitValueField (settings, "And Mask");
        andMask.setUnitSystem ((Unit) dataValue.getValue());
        andMask.setRadix (((Integer) radixField.getValue()).intValue());
        andMask.setTooltip ("And Mask");
        andMask.setColumns (10);
        andMask.setMnemonic (KeyEvent.VK_M);
        panel.addField (andMask);
        
        // The OR mask is set up like the AND mask, so at creation both share the same type and
        // radix.
        orMask = new UnitValueField (settings, "Or Mask");
        orMask.setUnitSystem ((Unit) dataValue.getValue());
        orMask.setRadix (((Integer) radixField.getValue()).intValue());
        orMask.setTooltip ("Or Mask");
        orMask.setColumns (10);
        orMask.setMnemonic (KeyEvent.VK_O);
        panel.addField (orMask);
        
        // One shared listener forwards plain edits, while type and radix changes get their own
        // sync listeners so the masks can follow them.
        ForwardingListener2 cl;
        cl = new ForwardingListener2 (this);
        slaveId.addListener (cl);
        dataValue.addListener (new ObjectSyncListener (this));
        radixField.addListener (new MaskRadixListener (this));
        address.addListener (cl);
        andMask.addListener (cl);
        orMask.addListener (cl);
    }

    @Override
    public final JPanel getPanel()
    {
        return panel;
    }

    @Override
    public final String getTitle()
    {
        return ("22 Mask Write Holding Register");
    }

    @Override
    public final String getName()
    {
        return "cmd_22";
    }

    @Override
    public final String getDescription()
    {
        return "22 Mask Write Register";
    }

    /**
     * Enables or disables all six input fields together.
     */
    @Override
    public final void setEditable (boolean enabled)
    {
        slaveId.setEnabled (enabled);
        dataValue.setEnabled (enabled);
        radixField.setEnabled (enabled);
        address.setEnabled (enabled);
        andMask.setEnabled (enabled);
        orMask.setEnabled(enabled);
    }

    @Override
    public final void setExpectedEnabled (boolean readOnly)
    {
        
    }

    @Override
    public final void setActualEnabled (boolean marked)
    {
    }

    @Override
    public final boolean isValid()
    {
        EventThreads.assertEventDispatchThread();
        // Fields are checked in form order and checking stops at the first failure, so later
        // fields are not checked in that call.
        if (! slaveId.checkValue() ) return false;
        if (! dataValue.checkValue() ) return false;
        if (! radixField.checkValue() ) return false;
        if (! address.checkValue() ) return false;
        if (! andMask.checkValue() ) return false;
        if (! orMask.checkValue() ) return false;
        return true;
    }

    @Override
    public final void setSlaveId (int id)
    {
        slaveId.setValue (Integer.valueOf (id));
    }

    @Override
    public final void setValue (CommandState c)
    {
        // A null state resets the form: slave ID from the device settings, address 0, type int16,
        // radix 10, and both masks at the int16 default value.
        if (c == null)
        {
            int id = ((Integer) device.getGeneralSettings().getSlaveIdProperty().get()).intValue();
            slaveId.setValue (Integer.valueOf (id));
            address.setValue (Integer.valueOf (0));
            // The unit and radix are set on the masks before their numeric values, so each
            // value is read under the right unit and size.
            dataValue.setValue (Unit.int16);
            andMask.setUnitSystem (Unit.int16);
            orMask.setUnitSystem (Unit.int16);
            radixField.setValue (Integer.valueOf (10));
            andMask.setRadix (10);
            orMask.setRadix (10);
            andMask.setUnit (Unit.int16.defaultValue);
            orMask.setUnit (Unit.int16.defaultValue);
            return;
        }
        
        // Any non-null state must be a MaskWriteCommand, otherwise the cast throws
        // ClassCastException.
        MaskWriteCommand ws = (MaskWriteCommand) c;
        // Same order as the reset branch, with every value taken from the command.
        slaveId.setValue (Integer.valueOf (ws.getSlaveId()));
        address.setValue (Integer.valueOf (ws.getAddress()));
        dataValue.setValue (ws.getType());
        andMask.setUnitSystem (ws.getType());
        orMask.setUnitSystem (ws.getType());
        radixField.setValue (Integer.valueOf (ws.getRadix()));
        andMask.setRadix (ws.getRadix());
        orMask.setRadix (ws.getRadix());
        andMask.setUnit (ws.getAndMask());
        orMask.setUnit (ws.getOrMask());
    }

    @Override
    public final void setResponse (ValueHolder r)
    {
        ModbusException error;

        // Nothing is shown when there is no response or the response carries no error.
        if (r == null) return;
        error = r.getException();
        if (error == null) return;
        settings.showException (error);
    }

    @Override
    public final void refresh()
    {
    }

    @Override
    public final void addListener (ChangeListener l)
    {
        listeners.addChangeListener (l);
    }

    /**
     * The order of orMask and andMask here must match the MaskWriteCommand constructor's parameters.
     */
    @Override
    public final CommandState createCommand (String name, ModbusException error)
    {
        // Both branches read the same field values; they differ only in whether the error goes
        // into the command.
        if (hasError)
        {
            // The casts expect an Integer from the slave ID, address and radix fields and a Unit
            // from the type selector; any other value type throws ClassCastException.
            return new MaskWriteCommand (name, ((Integer) slaveId.getValue()).intValue(),
                ((Integer) address.getValue()).intValue(),
                (Unit) dataValue.getValue(),
                ((Integer) radixField.getValue()).intValue(),
                orMask.getUnit(),
                andMask.getUnit(),
                error);
        }
        return new MaskWriteCommand (name, ((Integer) slaveId.getValue()).intValue(),
            ((Integer) address.getValue()).intValue(),
            (Unit) dataValue.getValue(),
            ((Integer) radixField.getValue()).intValue(),
            orMask.getUnit(),
            andMask.getUnit());
    }
}
