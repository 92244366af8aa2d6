package app.ui;

import javax.swing.text.JTextComponent;

import app.events.ChangeSupport;
import app.events.EventThreads;

/**
 * TextFieldBinding - a binding between a JTextComponent and the model
 * view of a table (a  String containing the input field contents).
 */
public final class TextFieldBinding
{
    /**
     * Binds a text component to a committed string value, keeping dirty state and firing change
     * events.
     */
    JTextComponent	textComponent;
    String		value;
    ItemValidator 	validator;
    boolean		dirty;
    /**
     * True while setText writes to the component, so document events do not mark it dirty.
     */
    boolean		updating;
    ChangeSupport	listener;

    /**
     * Create a binding for the specified model and text component. The text
     * binding is initialised as unmodified, without validation.
     * 
     * @param textComponent the view of the input control
     * @param value the value of the cell in the model
     * @param listener the object to notify of changes, or null if none is
     * required
     */
    public TextFieldBinding(JTextComponent textComponent, String value,
      ChangeSupport listener)
    {
	EventThreads.assertEventDispatchThread();
    
	this.textComponent = textComponent;
	this.value = value;
	this.listener = listener;
	textComponent.setText(value);
	textComponent.setCaretPosition(0);
	validator = null;
	dirty = false;
	updating = false;
	// Input verification and document edits both go through this binding.
	textComponent.setInputVerifier(new FieldInputVerifier(this));
	textComponent.getDocument().addDocumentListener(
	  new FieldDocumentListener(this));
    }

    public final boolean commit()
    {
	EventThreads.assertEventDispatchThread();
    
	// Nothing was edited, so there is nothing to validate or fire.
	if (!dirty)
	    return true;

	String text = textComponent.getText();
	// The validator may return changed text, such as trimmed or reformatted; that text is what
	// gets stored.
	if (validator != null && (text = validator.validate(text, false)) == null)
	    return false; // Invalid

	// Store the text in the model.
	dirty = false;
	value = text;
	// Writes the normalised text back. setText removes the old text before inserting the new, so
	// textChanged is held off to keep dirty false and fire no change for the rewrite.
	updating = true;
	textComponent.setText(value);
	updating = false;
	textComponent.setCaretPosition(0);
	if (listener != null)
	    listener.fireChange(this, false);
	return true;
    }

    /**
     * Set the input validator for the control
     * @param validator object to validate output
     */
    public final void setValidator(ItemValidator validator)
    {
	this.validator = validator;
    }

    /**
     * Return the confirmed value of the control. This may be null.
     * @return value text, as previously confirmed
     */
    public final String getText()
    {
	return value;
    }

    /**
     * Display a new value.
     * @param value text to be displayed
     */
    public final void setText(String value)
    {
	EventThreads.assertEventDispatchThread();
    
	this.value = value;
	// Stops textChanged reacting to this write; dirty is cleared directly afterwards.
	updating = true; // Prevent notification
	textComponent.setText(value);
	textComponent.setCaretPosition(0);
	updating = false;
	dirty = false;
    }

    /**
     * Returns true if the displayed text has been edited and not yet
     * committed.
     */
    public final boolean isDirty()
    {
	return dirty;
    }

    /**
     * Updates the dirty state after the displayed text has been edited,
     * notifying the listener and the validator.
     */
    static void textChanged(TextFieldBinding binding)
    {
	if (!binding.updating)
	{
	    String text = binding.textComponent.getText();
	    boolean wasDirty = binding.dirty;
	    // Dirty means the text differs from the committed value; typing the value back in clears
	    // it.
	    binding.dirty = !text.equals(binding.value);
	    // Fires on every edit while dirty, and once more when it turns clean.
	    if ((binding.dirty || wasDirty) && binding.listener != null)
		binding.listener.fireChange(binding, binding.dirty);
	    if (binding.validator != null)
		binding.validator.validate(text, true);
	}
    }
}
