package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Unit;

final class SelectionListener4 implements ChangeListener {

    private ReadHoldingRegistersPanel owner;
    
    SelectionListener4(ReadHoldingRegistersPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onChange(ChangeEvent event) {
        
        // Silent changes skip the model update but are still forwarded to the panel's listeners.
        if (!event.isSilent()) {
            Unit t = (Unit) owner.dataType.getValue();
            owner.request.setFormat(t);
            // Calls setEditable again so that the radix control is enabled or disabled to suit the
            // new type.
            owner.setEditable(true);
        }
        owner.listeners.dispatchChange(event);
    }
    
}
