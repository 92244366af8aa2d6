/*
 * Holds a slave's registers in a map sorted by address and serves them to the Modbus layer through
 * address-based RegisterBlock lookups. A row array and an identity index give the table view
 * position-based access. These are replaced only in rebuildIndex, so add and remove must be
 * followed by a rebuild before rows are read. The shared selection property is restored after each
 * rebuild, and list-data and change listeners are notified. Registers can be read from and written
 * to CSV and written as XML elements.
 */
package app.modbus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.ListDataListener;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.events.ListDataSupport;
import modbus.BigValueFlags;
import modbus.ModbusException;
import modbus.RegisterBlock;
import uk.co.norrotec.util.Csv;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.ObservableProperty;
import uk.co.norrotec.util.Property;
import xmlconfig.ElementWriter;
import xmlconfig.XmlWriter;

public final class RegisterList extends RegisterBlock implements ElementWriter {
	/**
	 * Keys are integer addresses; ascending key order is the row order after a rebuild and the
	 * order of CSV and XML output.
	 */
	final TreeMap registers;
	/**
	 * Maps each Register, by object identity, to its Integer position in rows.
	 */
	private final Map indexes;
	/**
	 * Snapshot of the map's values in address order; it goes stale after add or remove until the
	 * next rebuild.
	 */
	Register[] rows;
	final Property selection;
	final ComboBoxModelAdapter eventSource;
	/**
	 * Row to reselect after a rebuild, clamped there into the valid range; -1 means none.
	 */
	int selectedIndex;
	private final ChangeSupport changeEvent;
	final ListDataSupport listDataSupport;
	
	public RegisterList(RegisterSettings settings) {
		super(null);
		setRegisterMap(settings.getSettings());
		settings.addListener(new SlaveChangeListener(this, settings));
		registers = new TreeMap();
		indexes = new IdentityHashMap();
		rows = new Register[0];
		selection =  new ObservableProperty(null);
		eventSource = new ComboBoxModelAdapter(this);
		changeEvent = new ChangeSupport();
		listDataSupport = new ListDataSupport();
		selectedIndex = -1;
		selection.addListener(new SelectionSyncListener(this));
	}
	
	/**
	 * Unknown addresses raise ModbusException code 2, the Modbus illegal data address exception.
	 */
	public final Register getRegister(int addr) throws ModbusException {
		Register reg = (Register)registers.get(addr);
		if (reg == null)
			throw new ModbusException(2);
		return reg;
	}

	/**
	 * Indexes past the end return null; a negative index is not range-checked and throws from the
	 * array access.
	 */
	public final Register registerAt(int index) {
		if (index >= rows.length)
			return null;
		return rows[index];
	}
	
	/**
	 * Returns -1 for registers not in the index, including ones added since the last rebuild.
	 */
	public final int indexOf(Register reg) {
		Integer index = (Integer)indexes.get(reg);
		return index == null ? -1 : index.intValue();
	}
	
	/**
	 * Counts the map, which can differ from rows.length until the next rebuild.
	 */
	public final int size() {
		return registers.size();
	}
	
	/**
	 * The map is keyed by address, so this replaces any register already at that address; it must
	 * run on the event dispatch thread.
	 */
	public final void add(Register reg) {
		EventThreads.assertEventDispatchThread();
		int addr = reg.getAddress();
		registers.put(addr, reg);
		reg.addListener(new RowMoveListener(this, reg));
	}
	
	/**
	 * Removes whatever register the map holds at this register's address.
	 */
	public final void remove(Register register) {
		EventThreads.assertEventDispatchThread();
		registers.remove(register.getAddress());
	}
	
	public final void clear() {
		EventThreads.assertEventDispatchThread();
		registers.clear();
		rebuildIndex();
	}
	
	/**
	 * Rebuild the row index and restore the selection.
	 */
	public final void rebuildIndex() {
		// The selection is cleared before the row array is replaced.
		selection.set(null);
		rows = new Register[registers.size()];
		indexes.clear();
		int ix = 0;
		for (Iterator i = registers.values().iterator(); i.hasNext(); ++ix) {
			Register register = (Register)i.next();
			rows[ix] = register;
			indexes.put(register, new Integer(ix));
		}
		// Listeners hear of the contents change before the selection is restored.
		listDataSupport.fireContentsChanged(this, -1, 0);
		// If no listener has set a selection, the remembered index is clamped: selectedIndex 7
		// with 5 registers selects row 4, and -1 selects row 0.
		if (selection.get() == null && size() != 0) {
			if (selectedIndex < 0)
				selectedIndex = 0;
			else if (selectedIndex >= size())
				selectedIndex = size() - 1;
			Register selected = registerAt(selectedIndex);
			selection.set(selected);
		}
		changeEvent.fireChange(this, false);
	}

	/**
	 * Drops the selection while a configuration is loaded, so that nothing edits a register that
	 * the load replaces.
	 */
	public final void suspend() {
		selection.set(null);
	}

	public final void setByteLayout(BigValueFlags byteLayout) {
		super.setByteLayout(byteLayout);
	}

	//******************** RegisterBlock Interface *************************
	
	public final int[] getAddresses() {
		// Ascending addresses, matching getValueSizes entry for entry because both walk the same
		// sorted map.
		int[] addrs = new int[registers.size()];
		int ix = 0;
		for (Iterator i = registers.keySet().iterator(); i.hasNext(); ++ix) {
			Integer address = (Integer)i.next();
			addrs[ix] = address.intValue();
		}
		return addrs;
	}

	public final int[] getValueSizes() {
		int[] sizes = new int[registers.size()];
		int ix = 0;
		for (Iterator i = registers.values().iterator(); i.hasNext(); ++ix) {
			Register reg = (Register)i.next();
			sizes[ix] = reg.getType().getSize();
		}
		return sizes;
	}

	public final int getRegisterSize(int address) throws ModbusException {
		Register reg = getRegister(address);
		return reg.getType().getSize();	
	}
	
	public final boolean isFloatRegister(int address)
	throws ModbusException {
		Register reg = getRegister(address);
		return reg.getType().isFloat();
	}

	public final void setLongValue(int address, long value)
	throws ModbusException {
		Register reg = getRegister(address);
		reg.setLongValue(value);
	}

	public final void setDoubleValue(int address, double value)
	throws ModbusException {
		Register reg = getRegister(address);
		reg.setDoubleValue(value);
	}

	public final long getLongValue(int address)
	throws ModbusException {
		Register reg = getRegister(address);
		return reg.get().asLong();
	}

	public final double getDoubleValue(int address)
	throws ModbusException {
		Register reg = getRegister(address);
		return reg.get().asDouble();
	}

	public final boolean isMultiRegister(int address)
	throws ModbusException {
		Register reg = getRegister(address);
		return reg.isWritable();
	}

	//******************** Public Methods *************************
	
	public final void setLogger(ChangeListener listener) {
		// Adds rather than replaces, so each call registers one more change listener.
		changeEvent.addChangeListener(listener);
	}
	
	public final void addListDataListener(ListDataListener listener) {
		listDataSupport.addListDataListener(listener);
	}
	
	public final void writeCsv(BufferedWriter writer)
	throws IOException {
		// Header row; each register then writes its own row through save, in address order.
		String[] header = {
			"Address", "Name", "Type", "Value", "Unit", "Radix",
			"Offset", "Scale", "Write" };
		writer.write(Csv.toCsvLine(header));
		writer.newLine();
		for (
				Iterator i = registers.values().iterator();
				i.hasNext();) {
			Register register = (Register)i.next();
			register.save(writer);
		}
	}

	public final void readCsv(BufferedReader reader)
	throws IOException, CsvSyntaxException {
		String line;
		String[] header = null;
		int lineno = 1;
		try {
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped, but lineno still counts them,
				// so error messages give the physical line number.
				if (!line.equals("") && !line.startsWith("#"))
					try {
						// The first remaining line is the header. It must contain an Address
						// column, matched case-insensitively, and no repeated names, so
						// "Name,name" is rejected.
						if (header == null) {
							header = Csv.parseCsvLine(line);
							boolean hasAddress = false;
							for (int i = 0; i < header.length; ++i)
								if (header[i].equalsIgnoreCase("address")) {
									hasAddress = true;
									break;
								}
							if (!hasAddress)
								throw new CsvSyntaxException(
										"Address field missing");
							for (int i = 0; i < header.length; ++i)
								for (int j = i + 1; j < header.length; ++j)
									if (header[i].equalsIgnoreCase(header[j]))
										throw new CsvSyntaxException(
												"Duplicate header '"
												+ header[i] + "'");
						} else {
							String[] row = Csv.parseCsvLine(line);
							// Each later line becomes a register and is added, replacing any
							// earlier row with the same address.
							Register register = Register.parse(header, row);
							add(register);
						}
					} catch (CsvSyntaxException e) {
						// Rethrown with the line number prefixed, keeping the original help id.
						throw new CsvSyntaxException(e.getHelpId(),
								"Invalid CSV file format\n"
								+ "Line " + lineno + ": " + e.getMessage());
					}
				++lineno;
			}
		} finally {
			// Runs even when parsing fails, so registers added before a bad line still appear in
			// the rows.
			rebuildIndex();
		}
	}

	//******************** ElementWriter Interface *************************
	
	public final void writeContent(XmlWriter writer) throws IOException {
		// Writes one register element per register in address order; each register writes its own
		// content.
		for (Iterator i = registers.values().iterator(); i.hasNext();) {
			Register register = (Register)i.next();
			writer.writeElement("register", register);
		}
	}

	public final Property getSelection() {
		return selection;
	}


	public final AddressComboField createModel() {
		return new AddressComboField(this);
	}
}
