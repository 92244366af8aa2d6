package app.ui;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

import app.events.ChangeListener;

/** A button/action pair.
  */
public interface ActionItem
{
    /**
     * Groups a panel with the button and action that show it.
     */
    public JComponent getPanel();
    
    /**
     * Return the panel's internal name identifier.
     */
    public String getName();
    
    public String getTitle();
    
    public JButton getButton();
    
    public Action getAction();
    
    public String getTooltip();

    /**
     * Reset the panel's user controls to have the values from the panel's
     * model.
     */
    public void reset();

    public boolean isEnabled();

    public boolean isVisible();

    /**
     * Register a listener to be notified when a property of this ActionItem
     * changes.
     */
    public void addListener(ChangeListener listener);
}
