package app.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;

import app.events.ChangeListener;
import uk.co.norrotec.util.Property;

/**
  * Represents a control that can edit a value of a particular type.
  */
public interface ValueEditor extends Property
{
    /**
     * Get the control's view.
     * @return a Component that can be added to a JPanel as a view of
     * the state of this control
     */
    public JComponent getComponent();
    
    /**
     * Get the value currently being edited by this control.
     * @return the current value
     */
    @Override
    public Object get();

    /**
     * Set the value for this control.
     * @param value the value for display
     */
    @Override
    public void set(Object value);
    
    /**
     * Indicate whether the value being edited has changed.
     * @return true iff the value has been edited
     */
    public boolean isDirty();
    
    /**
     * Check whether the supplied value is acceptable to this control.
     * @param value Value to be tested
     * @return true iff the value is accepted
     */
    public boolean accepts(Object value);

    /**
     * Add a listener that will be notified when the control's value changes.
     * @param listener the new listener for notification
     */
    @Override
    public void addListener(ChangeListener listener);

    /**
     * Get the ValueEditor's label.
     * @return the label
     */
    public JLabel getLabel();

    /**
     * Set the number of characters in the ValueEditor's widget.
     * @param columns the number of columns to display
     */
    void setColumns(int columns);
    
    /**
     * Set the number of digits after the radix point that are shown by this
     * ValueEditor.
     * @param digits the number of digits to display
     */
    void setPrecision(int digits);

    /**
     * Set whether this ValueEditor is editable by the user.
     * @param editable true if the control can be edited, false if it cannot
     */
    void setEditable(boolean editable);

    /**
     * Set the maximum number of characters the user is allowed to enter into
     * this ValueEditor.
     * @param length the maximum number of characters
     */
    void setMaxLength(int length);

    /**
     * Set a preferred width and height for the view.
     * @param width the preferred width
     * @param height the preferred height
     */
    void setSize(int width, int height);

    /**
     * Set the current value of the control as a text string.
     * @param text the text string
     */
    void setText(String text);

    /**
     * Set the texts for a ValueEditor that edits a single choice from a
     * set of choices.
     * @param texts the item texts
     */
    void setItemTexts(String texts[]);
}
