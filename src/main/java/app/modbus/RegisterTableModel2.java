/*
 * Table model for a block of Modbus registers: column 0 shows each row's address and the value
 * column shows the registers formatted in the current base. In tester mode (hasExpected) a column
 * of expected values is kept in testerRegisters beside the actual ones, and isValid flags rows
 * where the two disagree. Each change to start address, format, data type or row count recomputes
 * the addresses and then fires a full table refresh. computeAddresses must run after the register
 * arrays are in place, because it sizes itself from getRowCount.
 */
package app.modbus;

import app.events.EventThreads;
import app.ui.UiSupport;
import modbus.BigValueFlags;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

/**
 * Data model for use in JTable to view and edit Modbus registers.
 */

public class RegisterTableModel2 extends RegisterTableModel {
	private BigValueFlags dataType;
	private Value [] registers, testerRegisters;
	private int [] addresses;
	private int startAddress;
	private Unit format;
	private int base;

	public RegisterTableModel2 (BigValueFlags dataType,
				    int startAddress, Unit format,
				    int base, int nReg, 
				    boolean tester, boolean editable) {
		super (tester, editable);
		EventThreads.assertEventDispatchThread ();
		
		this.dataType = dataType;
		this.startAddress = startAddress;
		this.format = format;
		this.base = base;

		if (hasExpected) {
			registers = format.newArray (nReg);
			testerRegisters = format.newArray (nReg);
		} else {
			registers = format.createArray (nReg);
		}
		computeAddresses ();

		fireTableDataChanged ();
	}

	// Re-initialise the register values.
	public final void resetRegisters () {
		// The count is kept and only the values are replaced, so the addresses need no update.
		registers = format.newArray (registers.length);
		fireTableDataChanged ();
	}

	// Re-initialise the tester register values.
	public final void resetTesterRegisters () {
		assert (hasExpected);
		
		// Sized from registers, so both arrays have the same length afterwards.
		testerRegisters = format.newArray (registers.length);
		fireTableDataChanged ();
	}

	// Set the starting address for the register list.
	
	public final void setStartAddress (int startAddress) {
		EventThreads.assertEventDispatchThread ();
		
		this.startAddress = startAddress;
		computeAddresses ();
		fireTableDataChanged ();
	}

	// Change the number of registers
	
	public final void resize (int nReg) {
		EventThreads.assertEventDispatchThread ();

		// A call with the current count does nothing.
		if (nReg != registers.length) {
			Value [] newRegs =
				(hasExpected
				 ? format.newArray (nReg)
				 : format.createArray (nReg));
			
			// Existing values are kept up to the smaller of the old and new lengths; extra rows
			// keep whatever the array factory filled in.
			for (int i = 0; i < nReg
				     && i < registers.length; i++) {
				newRegs [i] = registers [i];
				}
			registers = newRegs;

			// The expected values are resized to the same count in the same way.
			if (hasExpected) {
				newRegs = format.newArray (nReg);
				
				for (int i = 0; i < nReg
					     && i < testerRegisters.length; i++) {
					newRegs [i] = testerRegisters [i];
				}
				testerRegisters = newRegs;
			}
			
			computeAddresses ();
			fireTableDataChanged ();
		}
	}

	public final void setBase (int base) {
		EventThreads.assertEventDispatchThread ();
		
		this.base = base;
		fireTableDataChanged ();
	}

	public final void setFormat (Unit newFormat) {
		EventThreads.assertEventDispatchThread ();
		
		// Each value is converted to the new format; one that cannot be converted becomes the
		// format's default value.
		if (newFormat != format) {
			format = newFormat;
			
			for (int i = 0; i < registers.length; i++) {
				try {
					registers [i] = format.convert (registers [i]);
				} catch (IllegalArgumentException ex) {
					registers [i] = format.defaultValue;
				}
				if (hasExpected) {
					try {
						testerRegisters [i] =
							format.convert
							(testerRegisters [i]);
					} catch (IllegalArgumentException ex) {
						testerRegisters [i] =
							format.defaultValue;
					}
				}
			}
			
			// The format's size feeds the address step per row, so the addresses are recomputed.
			computeAddresses ();
			fireTableDataChanged ();
		}
	}

	public final void setDataType (BigValueFlags newDataType) {
		EventThreads.assertEventDispatchThread ();
		
		if (!dataType.equals (newDataType)) {
			dataType = newDataType;

			computeAddresses ();
			fireTableDataChanged ();
		}
	}

	private void computeAddresses () {
		addresses = new int [getRowCount ()];
		
		int address = startAddress;
		// Address step per row. Example: a start of 100 with a step of 2 gives 100, 102 and 104
		// for three rows.
		int size = dataType.addressCount (format.getSize ());
		
		for (int row = 0; row < addresses.length; row++) {
			addresses [row] = address;
			address += size;
		}
	}

	@Override public int getRowCount () {
		EventThreads.assertEventDispatchThread ();
		
		if (hasExpected) {
			// Rows cover the longer of the two arrays, so one column may run past the other.
			return (Math.max
				(registers.length,
				 testerRegisters.length));
		}
		else {
			return (registers.length);
		}
	}

	@Override public final int getColumnWidth (int column) {
		int width = super.getColumnWidth (column);

		// The address column is at least 6 characters wide and the value columns at least 12.
		int minWidth = UiSupport.measureChars (column == 0 ? 6 : 12);
		if (width < minWidth) {
			width = minWidth;
		}
			
		return (width);
	}

	@Override public final String parseValue (String s, int row, int column)
	throws CsvSyntaxException {
		EventThreads.assertEventDispatchThread ();
		
		switch (column) {
		// Text for the address column is returned unchanged and nothing is stored.
		case 0 :
		        return (s);

		case 1 :
			// In tester mode column 1 holds expected values; otherwise column 1 falls through to
			// the actual value, like column 2.
			if (hasExpected) {
				testerRegisters [row] = format.parse (s, base);
				return (testerRegisters [row].formatRadix (base));
			}
			break;

		case 2 :
		}
		
		// Only the actual value column rejects empty text; the string returned is the parsed value
		// reformatted in the current base.
		if (s.equals ("")) {
			throw new CsvSyntaxException ("Value missing");
		}
		
		registers [row] = format.parse (s, base);
		
		return (registers [row].formatRadix (base));
	}

	@Override public void setValueAt (Object value, int row, int column) {
		try {
			// A syntax error is rethrown as an unchecked IllegalStateException, since setValueAt
			// cannot declare checked exceptions.
			parseValue (((String) value), row, column);
		} catch (CsvSyntaxException ex) {
			throw new IllegalStateException (ex);
		}
	}

	/**
	 * Callers get a copy of the array, so replacing its elements does not change the model; the
	 * Value objects themselves are shared.
	 */
	public final Value [] getRegisters () { return (registers.clone ()); }
	public final Value [] getTesterRegisters () {
		if (!hasExpected) {
			throw new IllegalStateException ("Not tester");
		}
		
		// Returns the model's own array, not a copy.
		return (testerRegisters);
	}
	
	public final void setRegisters (Value [] registers) {
		EventThreads.assertEventDispatchThread ();
		
		// The given array is kept as it is, and the row count may change, so the addresses are
		// recomputed.
		this.registers = registers;
		computeAddresses ();
		fireTableDataChanged ();
	}

	public final void setTesterRegisters (Value [] registers) {
		assert (hasExpected);
		EventThreads.assertEventDispatchThread ();
		
		this.testerRegisters = registers;
		fireTableDataChanged ();
	}

	@Override public final boolean isValid (int row, int column) {
		// In tester mode the value column is flagged when a row exists in only one array or its
		// expected and actual values are not equivalent; rows past both arrays and all other
		// columns are never flagged.
		if (hasExpected && column == 2) {
			if (row >= registers.length
			    && row >= testerRegisters.length) {
				return (false);
			} else if (row >= registers.length
				  || row >= testerRegisters.length) {
				return (true);
			} else if (!testerRegisters [row].isEquivalentTo
				  (registers [row])) {
				return (true);
			}
		}
		return (false);
	}

	@Override public Object getValueAt (int row, int column) {
		EventThreads.assertEventDispatchThread ();
		
		if (column == 0) {
			// Rows beyond an array's length show as empty text in that column.
			if (row < addresses.length) {
				return (addresses [row] + "");
			}
			else {
				return ("");
			}
		}
		else if (hasExpected && column == 1) {
			if (row < testerRegisters.length) {
				return (testerRegisters[row].formatRadix (base));
				}
			else {
				return ("");
			}
		}
		else {
			if (row < registers.length) {
				return (registers [row].formatRadix (base));
			}
			else {
				return ("");
			}
		}
	}

}
