/*
 * Wraps an editable JComboBox whose editor field accepts any typed string, and keeps the last
 * committed string in text with a dirty flag for uncommitted edits. Edits to the field reach
 * textChanged, which recomputes dirty against text, fires a change when dirty flips and runs the
 * validator with true. checkValue then validates with false, commits the trimmed text and clears
 * dirty. Code that writes the combo or field itself sets updating around the write, so textChanged
 * ignores the edits this causes.
 */
package app.ui;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuListener;

import app.events.EventThreads;

/**
 * An editable combo box.
 * 
 * The user may type a value that is not one of the provided choices.
 */
public final class EditableComboControl extends TextInputControl {
	private final JComboBox comboBox;
	final JTextField textField;
	/**
	 * True while the trimmed field text differs from text; isReadOnly reports this flag.
	 */
	boolean dirty;
	boolean ignoreChange;
	boolean updating;

	String text;
	ItemValidator validator;

	public EditableComboControl(MessagePanel parent, String label) {
		EventThreads.assertEventDispatchThread();

		comboBox = new JComboBox();
		comboBox.setEditable(true);
		// The cast assumes the combo's editor component is a JTextField; any other editor
		// component fails here with a ClassCastException.
		textField = (JTextField)comboBox.getEditor().getEditorComponent();
		text = "";
		dirty = false;
		ignoreChange = false;
		updating = false;
		// setValidator may replace this validator; with a null validator, both checkValue and
		// textChanged skip validation.
		validator = new DirtyValidator(parent);

		init(comboBox, label);
		textField.setInputVerifier(new ComboInputVerifier(this));
		textField.getDocument().addDocumentListener(new DocumentChangeListener(this));
		comboBox.addActionListener(new ActionChangeListener(this));
		textField.addFocusListener(new FocusChangeListener(this));
	}

	@Override
	public final void setAlignment(int alignment) {
		EventThreads.assertEventDispatchThread();

		ListCellRenderer renderer = comboBox.getRenderer();
		if (renderer instanceof JLabel) {
			JLabel label = (JLabel)renderer;
			label.setHorizontalAlignment(alignment);
		}
	}

	//////////////////////////

	@Override
	public final boolean checkValue() {
		EventThreads.assertEventDispatchThread();

		if (!dirty) {
			return true;
		}
		String newText = textField.getText().trim();
		if (validator != null) {
			newText = validator.validate(newText, false);
			if (newText == null) {
				// A null from the validator rejects the edit and leaves dirty and text unchanged,
				// so the edit stays pending and the caller gets false.
				return false;
			}
		}
		dirty = false;
		text = newText;
		// updating is set, as setText removes the old text before inserting the new, and
		// textChanged would otherwise fire a change for each half of the rewrite.
		updating = true;
		textField.setText(text);
		updating = false;
		if (listeners != null) {
			listeners.fireChange(this, false);
		}
		return true;
	}

	public final void setValidator(ItemValidator newValidator) {
		validator = newValidator;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String newText) {
		EventThreads.assertEventDispatchThread();

		// The listener would set dirty to true, so we disable it for now
		if (!dirty && newText.equals(text)) {
			return;
		}
		// Reaching here with equal text means an edit was pending, so rewriting the selection and
		// clearing dirty throws that edit away.
		updating = true;
		text = newText;
		comboBox.setSelectedItem(text);
		dirty = false;
		updating = false;
	}

	@Override
	public final boolean isReadOnly() {
		return dirty;
	}

	public final void setItems(Collection items) {
		EventThreads.assertEventDispatchThread();

		// Reselecting text after the rebuild keeps the committed string shown, updating keeps the
		// edits this makes from reaching textChanged, and any pending edit is dropped. An item
		// that is not a String fails the cast.
		updating = true;
		comboBox.removeAllItems();
		for (Iterator i = items.iterator(); i.hasNext();) {
			String item = (String)i.next();
			comboBox.addItem(item);
		}
		comboBox.setSelectedItem(text);
		dirty = false;
		updating = false;
	}

	public final void setItems(String[] items) {
		EventThreads.assertEventDispatchThread();

		updating = true;
		comboBox.removeAllItems();
		for (String item: items) {
			comboBox.addItem(item);
		}
		comboBox.setSelectedItem(text);
		dirty = false;
		updating = false;
	}

	public final void addPopupListener(PopupMenuListener listener) {
		comboBox.addPopupMenuListener(listener);
	}

	////////////////////////////

	@Override
	public final void setValue(Object newValue) { setText((String)newValue); }

	@Override
	public final Object getValue() { return getText(); }

	/**
	 * Update the dirty flag after the text has been edited, unless the text is being set programmatically.
	 */
	static void textChanged(EditableComboControl control) {
		if (!control.updating) {
			String newText = control.textField.getText().trim();
			boolean wasDirty = control.dirty;
			// Example: with text "abc", a field holding "abc " trims to "abc" and leaves dirty
			// false. "abd" sets it true, and a change fires only on the edit that flips dirty, not
			// on every keystroke.
			control.dirty = !newText.equals(control.text);
			if (control.dirty != wasDirty && control.listeners != null) {
				control.listeners.fireChange(control, control.dirty);
			}
			if (control.validator != null) {
				// Unlike in checkValue, the result is ignored here, so typing never rejects or
				// commits anything.
				control.validator.validate(newText, true);
			}
		}
	}
}
