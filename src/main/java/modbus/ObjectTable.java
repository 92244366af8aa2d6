package modbus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The complete set of device identification objects.
 */
public final class ObjectTable implements Cloneable {
	/**
	 * TreeMap keeps IDs in ascending order, which computeConformityLevel relies on when it breaks early.
	 */
	private Map values; // Current values: ID (Integer) -> Value (String)
	private Map defaults; // Default values: ID (Integer) -> Value (String)
	private int conformityLevel;

	private static void checkId(int index) {
		// IDs occupy one byte, 0x00 to 0xFF inclusive.
		if (index < 0x00 || index > 0xFF) {
			throw new IllegalArgumentException("ID out of range: " + index);
		}
	}

	public ObjectTable() {
		values = new TreeMap();
		defaults = new TreeMap();
		// Defaults hold descriptive labels for IDs 0x00 to 0x06, not object values.
		defaults.put(new Integer(0x00), "Vendor Name");
		defaults.put(new Integer(0x01), "Product Code");
		defaults.put(new Integer(0x02), "Major/Minor Revision");
		defaults.put(new Integer(0x03), "Vendor URL");
		defaults.put(new Integer(0x04), "Product Name");
		defaults.put(new Integer(0x05), "Model Name");
		defaults.put(new Integer(0x06), "User Application Name");
		// Conformity level 0x00 means none is set; isCompatible then accepts any level.
		conformityLevel = 0x00;
	}

	public final String getValue(int index) {
		checkId(index);
		return (String)values.get(new Integer(index));
	}

	public final byte[] getBytes(int index) {
		checkId(index);
		String value = (String)values.get(new Integer(index));
		if (value == null) {
			return null;
		}

		try {
			// UTF-8 support is required on every Java platform, so the catch cannot be reached.
			return value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("Unreachable");
		}
	}

	public final void setValue(int index, String value) {
		byte[] bytes;
		checkId(index);
		if (value == null) {
			values.remove(new Integer(index));
			return;
		}

		try {
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("Unreachable");
		}
		// The limit counts encoded bytes, not characters. For example, 200 characters of two bytes
		// each make 400 bytes, which is rejected.
		if (bytes.length > 255) {
			throw new IllegalArgumentException("Object too long: " + value);
		}
		values.put(new Integer(index), value);
	}

	public final String getDefault(int index) {
		String value = (String)defaults.get(new Integer(index));
		if (value == null) {
			return "";

		}
		return value;
	}

	public final void setDefault(int index, String value) {
		// Null and "" both remove the default, and getDefault returns "" when none is set, so the
		// two round-trip.
		if ("".equals(value)) {
			value = null;
		}
		if (value == null) {
			defaults.remove(new Integer(index));
		} else {
			defaults.put(new Integer(index), value);
		}
	}

	public final void setValue(int index, byte[] value) {
		if (value.length > 255) {
			throw new IllegalArgumentException("Object too long: " + value);
		}

		try {
			// Bytes that are not valid UTF-8 are replaced with substitute characters by the String
			// constructor.
			values.put(new Integer(index), new String(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("Unreachable");
		}
	}

	public final ArrayList getIds() {
		ArrayList result = new ArrayList();
		for (Iterator i = values.keySet().iterator(); i.hasNext();) {
			result.add((Integer)i.next());
		}
		return result;
	}

	/**
	 * Return a list of the basic object IDs, at or above a given starting index.
	 */
	public final List getBasicIds(int firstIndex) {
		List result = new ArrayList();
		for (Iterator i = values.keySet().iterator(); i.hasNext();) {
			Integer id = (Integer)i.next();
			// Basic IDs are 0x00 to 0x02.
			if (id.intValue() >= firstIndex && id.intValue() <= 0x02) {
				result.add(id);
			}
		}
		return result;
	}

	/**
	 * Return a list of the regular object IDs, at or above a given starting index.
	 */
	public final List getStandardIds(int firstIndex) {
		List result = new ArrayList();
		for (Iterator i = values.keySet().iterator(); i.hasNext();) {
			Integer id = (Integer)i.next();
			// Standard IDs are 0x03 to 0x7F.
			if (id.intValue() >= firstIndex && id.intValue() >= 0x03 && id.intValue() <= 127) {
				result.add(id);
			}
		}
		return result;
	}

	/**
	 * Return a list of the private object IDs, at or above a given starting index.
	 */
	public final List getExtendedIds(int firstIndex) {
		List result = new ArrayList();
		for (Iterator i = values.keySet().iterator(); i.hasNext();) {
			Integer id = (Integer)i.next();
			// Extended IDs are 0x80 and above.
			if (id.intValue() >= firstIndex && id.intValue() >= 0x80) {
				result.add(id);
			}
		}
		return result;
	}

	public final void setConformityLevel(int newLevel) {
		conformityLevel = newLevel;
	}

	public final int getConformityLevel() {
		return conformityLevel;
	}

	/**
	 * Compute the conformity level from the object IDs present, store it and return it.
	 */
	public final int computeConformityLevel() {
		// 0x81 means basic IDs only, 0x82 at least one standard ID, and 0x83 at least one extended
		// ID. For example, IDs {0, 1, 2, 5} give 0x82. Since keys ascend, the first ID of 0x80 or
		// above settles the result.
		conformityLevel = 0x81;
		for (Iterator i = values.keySet().iterator(); i.hasNext();) {
			Integer id = (Integer)i.next();
			if (id.intValue() >= 0x80) {
				conformityLevel = 0x83;
				break;
			} else if (id.intValue() >= 0x03) {
				conformityLevel = 0x82;
			}
		}
		return conformityLevel;
	}

	///////////////////////

	@Override
	public final ObjectTable clone() {
		// The copy gets new maps and this table's conformity level.
		ObjectTable newTable = new ObjectTable();
		newTable.values.putAll(values);
		newTable.defaults.putAll(defaults);
		newTable.conformityLevel = conformityLevel;
		return newTable;
	}

	////////////////////////

	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof ObjectTable)) {
			return false;
		}
		ObjectTable otherObject = (ObjectTable)other;
		// equals compares conformity level, values and defaults, while isCompatible compares only
		// values and conformity level.
		if (otherObject.conformityLevel != conformityLevel)
			return false;
		if (otherObject.values.equals(values) && otherObject.defaults.equals(defaults)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check whether another table has the same values and a compatible conformity level.
	 */
	public final boolean isCompatible(ObjectTable deviceObjects) {
		// If the lists don't match, it's incompatible
		if (!deviceObjects.values.equals(values)) {
			return false;
		}

		// If this table has no conformity level, assume compatible
		if (conformityLevel == 0x00) {
			return true;
		}

		// If the other table has no conformity level, assume compatible
		if (deviceObjects.conformityLevel == 0x00) {
			return true;
		}

		// If the conformity levels don't match, assume incompatible
		if (deviceObjects.conformityLevel != conformityLevel) {
			return false;
		}

		// The conformity levels are the same, and the objects already match
		return true;
	}
}
