package app.modbus;

import javax.swing.DefaultButtonModel;
import javax.swing.ToolTipManager;

/**
 * Button model whose 'selected' state is read from and written to the
 * global {@code ToolTipManager} instance.
 */
final class TooltipToggleModel extends DefaultButtonModel
{
    /**
     * Stores no state; the owner argument is not kept.
     */
    TooltipToggleModel(MainFrame owner)
    {
    }
    
    @Override
    public final boolean isSelected()
    {
        // Reads the shared tooltip manager, so all toggles using this model stay in step.
        return (ToolTipManager.sharedInstance().isEnabled());
    }
    
    @Override
    public final void setSelected(boolean isSelected)
    {
        ToolTipManager.sharedInstance().setEnabled(isSelected);
    }
}
