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
public final class MaskWriteRegisterCommand implements CommandPanel
{
    /**
     * Device whose settings supply the default slave ID, both at construction and when setValue is
     * given null.
     */
    private final DeviceConfig device;
    final ChangeSupport listeners;
    /**
     * When true, createValue attaches the supplied error to the state it builds.
     */
    private final boolean hasError;
    private final MessagePanel settings;
    private final FormPanel panel;
    /**
     * The two mask fields take their unit and quantity from dataValue and quantity, and are kept
     * in step by the sync listeners.
     */
    final UnitValueField orMask;
    final UnitValueField andMask;
    final QuantityField quantity;
    private final ValueEditor address;
    final DataTypeSelector dataValue;
    private final ValueEditor slaveId;

    public MaskWriteRegisterCommand (AppContext context,
                                   DeviceConfig d,
                                   MessagePanel settings,
                                   boolean hasError)
    {
        // Swing components are built here, so construction must happen on the event dispatch
        // thread.
        EventThreads.assertEventDispatchThread();
        
        this.device = d;
        this.settings = settings;
        this.hasError = hasError;
        listeners = new ChangeSupport();
        
        panel = new FormPanel();
        panel.addHeading (getTitle());
        
        // Starts from the device's configured slave ID rather than 0, so a new command addresses
        // the current device.
        int id = ((Integer) d.getSettings().getSlaveIdOption().getValue()).intValue();
        // Slave IDs are one byte, so the field accepts 0 to 255.
        slaveId = new IntegerField (settings, "Slave ID", 0, 255, id);
        slaveId.setToolTip ("Slave identifier");
        slaveId.setFieldWidth (4);
        slaveId.setMnemonic (KeyEvent.VK_I);
        panel.addField (slaveId);
        
        // Register addresses are 16-bit, 0 to 65535.
        address = new IntegerField (settings, "Address", 0, 65535, 0);
        address.setToolTip ("Address of register");
        address.setFieldWidth (8);
        address.setMnemonic (KeyEvent.VK_A);
        panel.addField (address);
        
        dataValue = new DataTypeSelector (true);
        panel.addField (dataValue);
        
        quantity = new QuantityField (false);
        // Caps the quantity at 16 for this command.
        quantity.setMaximum (16);
        panel.addField (quantity);

        // The masks are created after dataValue and quantity because they read their unit and
        // quantity from those fields.
        andMask = new UnitValueField (settings, "And Mask");
        andMask.setUnit ((Unit) dataValue.getValue());
        andMask.setQuantity (((Integer) quantity.getValue()).intValue());
        andMask.setToolTip ("And Mask");
        andMask.setFieldWidth (10);
        andMask.setMnemonic (KeyEvent.VK_M);
        panel.addField (andMask);
        
        orMask = new UnitValueField (settings, "Or Mask");
        orMask.setUnit ((Unit) dataValue.getValue());
        orMask.setQuantity (((Integer) quantity.getValue()).intValue());
        orMask.setToolTip ("Or Mask");
        orMask.setFieldWidth (10);
        orMask.setMnemonic (KeyEvent.VK_O);
        panel.addField (orMask);
        
        // One shared listener forwards plain edits, while type and quantity changes get their own
        // sync listeners so the masks can follow them.
        ForwardingListener2 cl;
        cl = new ForwardingListener2 (this);
        slaveId.addListener (cl);
        dataValue.addListener (new ObjectSyncListener (this));
        quantity.addListener (new IntSyncListener (this));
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
    public final String getKey()
    {
        return "cmd_22";
    }

    @Override
    public final String getShortName()
    {
        return "22 Mask Write Register";
    }

    @Override
    public final void setAllEnabled (boolean enabled)
    {
        slaveId.setEnabled (enabled);
        dataValue.setEnabled (enabled);
        quantity.setEnabled (enabled);
        address.setEnabled (enabled);
        andMask.setEnabled (enabled);
        orMask.setEnabled(enabled);
    }

    /**
     * Has no effect for this panel.
     */
    @Override
    public final void setReadOnly (boolean readOnly)
    {
        
    }

    @Override
    public final void setMarked (boolean marked)
    {
    }

    /**
     * Every field must hold a valid value; the first invalid one fails the whole check.
     */
    @Override
    public final boolean isValid()
    {
        EventThreads.assertEventDispatchThread();
        if (! slaveId.isValueValid() ) return false;
        if (! dataValue.isValueValid() ) return false;
        if (! quantity.isValueValid() ) return false;
        if (! address.isValueValid() ) return false;
        if (! andMask.isValueValid() ) return false;
        if (! orMask.isValueValid() ) return false;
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
        if (c == null)
        {
            int id = ((Integer) device.getSettings().getSlaveIdOption().getValue()).intValue();
            slaveId.setValue (Integer.valueOf (id));
            address.setValue (Integer.valueOf (0));
            // The unit and quantity are set on the masks before their numeric values, so each
            // value is read under the right unit and size.
            dataValue.setValue (Unit.int16);
            andMask.setUnit (Unit.int16);
            orMask.setUnit (Unit.int16);
            quantity.setValue (Integer.valueOf (10));
            andMask.setQuantity (10);
            orMask.setQuantity (10);
            andMask.setNumericValue (Unit.int16.defaultValue);
            orMask.setNumericValue (Unit.int16.defaultValue);
            return;
        }
        
        // Any non-null state must be a MaskWriteState, otherwise the cast throws
        // ClassCastException.
        MaskWriteState ws = (MaskWriteState) c;
        slaveId.setValue (Integer.valueOf (ws.getSlaveId()));
        address.setValue (Integer.valueOf (ws.getAddress()));
        dataValue.setValue (ws.getUnit());
        andMask.setUnit (ws.getUnit());
        orMask.setUnit (ws.getUnit());
        quantity.setValue (Integer.valueOf (ws.getQuantity()));
        andMask.setQuantity (ws.getQuantity());
        orMask.setQuantity (ws.getQuantity());
        andMask.setNumericValue (ws.getAndMask());
        orMask.setNumericValue (ws.getOrMask());
    }

    @Override
    public final void setError (ResponseBase r)
    {
        ModbusException error;

        if (r == null) return;
        error = r.getError();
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
        listeners.addListener (l);
    }

    /**
     * The order of orMask and andMask here must match the MaskWriteState constructor's parameters.
     */
    @Override
    public final CommandState createValue (String name, ModbusException error)
    {
        if (hasError)
        {
            return new MaskWriteState (name, ((Integer) slaveId.getValue()).intValue(),
                ((Integer) address.getValue()).intValue(),
                (Unit) dataValue.getValue(),
                ((Integer) quantity.getValue()).intValue(),
                orMask.getNumericValue(),
                andMask.getNumericValue(),
                error);
        }
        return new MaskWriteState (name, ((Integer) slaveId.getValue()).intValue(),
            ((Integer) address.getValue()).intValue(),
            (Unit) dataValue.getValue(),
            ((Integer) quantity.getValue()).intValue(),
            orMask.getNumericValue(),
            andMask.getNumericValue());
    }
}
