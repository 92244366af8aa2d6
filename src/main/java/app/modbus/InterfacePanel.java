package app.modbus;

/**
 * Interface implemented by classes that allow the user to view or edit a value.
 */
public interface InterfacePanel
{
    /**
     * Get the text currently displayed by the editor
     *
     * @return The text currently displayed by the editor
     */
    String getText();

    /**
     * Indicates whether the data entered is acceptable or not.
     */
    boolean isValid();

    /**
     * Set the displayed value.
     *
     * @param value The new value
     */
    void setValue(Object value);

    /**
     * Set the default value for the editor.
     *
     * @param value The new default value.
     */
    void setDefault(Object value);

    /**
     * Checks whether a field will accept a given value.
     *
     * @param value The value to test.
     * @return true if the value would be accepted, false otherwise.
     */
    boolean accepts(Object value);
}
