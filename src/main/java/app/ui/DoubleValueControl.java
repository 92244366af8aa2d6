/*
 * Keeps a double within a fixed range and shows it as text in a ControlPeer, to which nearly every
 * ValueEditor call is passed straight through. The stored value changes only through setValue,
 * which checks the range on the event dispatch thread before it stores the number and rewrites the
 * view's text. The constructor attaches a RangeValidator and a DoubleParseListener to the view
 * once the first text is written.
 */
package app.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;

import app.events.ChangeListener;
import app.events.EventThreads;

/**
 * A value editor for floating point numbers.
 */
public final class DoubleValueControl implements ValueEditor {
	final ControlPeer view;
	final MessagePanel parent;
	final String label;
	final double minimum;
	final double maximum;
	/**
	 * The last value that passed the range check; getValue and accepts read this field, never the
	 * view's text.
	 */
	double value;
	private final RangeValidator listener;

	private DoubleValueControl(MessagePanel parent, String label,
			double minimum, double maximum, double initial) {
		EventThreads.assertEventDispatchThread();

		this.parent = parent;
		this.label = label;
		this.minimum = minimum;
		this.maximum = maximum;

		listener = new RangeValidator(this);
		view = new ControlPeer(parent, label);
		// The view must exist before this call, because setValue writes its text; the validator
		// and parse listener are attached only after this first text is in place.
		setValue(0.0);
		view.setValidator(listener);
		view.addListener(new DoubleParseListener(this));
	}

	public DoubleValueControl(MessagePanel parent, String label) {
		// These bounds span every finite double, so only the infinities fail the range check; NaN
		// passes, because both comparisons with NaN are false.
		this(parent, label,
				-Double.MAX_VALUE, Double.MAX_VALUE, 0.0);
	}

	///////////////////////////

	private void setValue(Double newValue) {
		EventThreads.assertEventDispatchThread();

		// A null argument fails by unboxing here with a NullPointerException; an out-of-range
		// value throws before either value or the text changes.
		if (newValue < minimum || newValue > maximum) {
			throw new IllegalArgumentException("Value out of range: " + newValue);
		}
		this.value = newValue;
		// Double.toString gives, for example, "1.5" for 1.5 and "1.0E7" for 10000000.0.
		view.setText(Double.toString(value));
	}

	////////////////////////

	// ValueEditor methods delegated to the view
	@Override
	public final boolean checkValue() { return view.checkValue(); }
	@Override
	public final void setAlignment(int alignment) { view.setAlignment(alignment); }

	@Override
	public final void setTooltip(String tooltip) { view.setTooltip(tooltip); }
	@Override
	public final void setEnabled(boolean isEnabled) { view.setEnabled(isEnabled); }
	@Override
	public final void setColumns(int columns) { view.setColumns(columns); }
	@Override
	public final void setPrecision(int digits) { view.setPrecision(digits); }
	@Override
	public final void setEditable(boolean editable) { view.setEditable(editable); }
	@Override
	public final void setMaxLength(int length) { view.setMaxLength(length); }
	@Override
	public final void setItemTexts(String[] texts) { view.setItemTexts(texts); }
	@Override
	public final void setMnemonic(int mnemonic) { view.setMnemonic(mnemonic); }
	@Override
	public final void setMnemonic(int mnemonic, int position) { view.setMnemonic(mnemonic, position); }

	@Override
	public final JComponent getComponent() { return view.getComponent(); }
	@Override
	public final JLabel getLabel() { return view.getLabel(); }
	@Override
	public final void addListener(ChangeListener listener) { view.addListener(listener); }

	// ValueEditor methods for the double value
	@Override
	public final boolean accepts(Object newValue) {
		final Double newDoubleValue = (Double)newValue;
		// Double.equals compares bit patterns. With value 2.0 and a view that is not read-only,
		// 2.0 gives false and 3.0 gives true, while 0.0 against -0.0 gives true.
		return view.isReadOnly() || !newDoubleValue.equals(value);
	}

	@Override
	public final void setValue(Object newValue) { setValue((Double)newValue); }
	@Override
	public final Object getValue() { return value; }

}
