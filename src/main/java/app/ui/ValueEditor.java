package app.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;

import app.events.ChangeListener;

/**
  * Represents a control that can edit a value of a particular type.
  */
public interface ValueEditor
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
    public Object getValue();

    /**
     * Set the value for this control.
     * @param value the value for display
     */
    public void setValue(Object value);
    
    /**
     * Commit the text being edited, if the control accepts it.
     * @return false iff the edited text is refused
     */
    public boolean checkValue();
    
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
     * Set the texts for a ValueEditor that edits a single choice from a
     * set of choices.
     * @param texts the item texts
     */
    void setItemTexts(String texts[]);

    /**
     * Set whether the control is enabled.
     * @param enabled true to enable the control
     */
    void setEnabled(boolean enabled);

    /**
     * Set the tooltip of the control and its label.
     * @param text the tooltip text
     */
    void setTooltip(String text);

    /**
     * Set the mnemonic key shown on the label.
     * @param mnemonic the key code
     */
    void setMnemonic(int mnemonic);

    /**
     * Set the mnemonic key and the index of the character it underlines.
     * @param mnemonic the key code
     * @param position the index of the underlined character
     */
    void setMnemonic(int mnemonic, int position);

    /**
     * Set the horizontal alignment of the text shown.
     * @param alignment a SwingConstants alignment
     */
    void setAlignment(int alignment);
}
