/*
 * Keeps the ordered list of saved Modbus commands together with a name index and an index from
 * each command object to its position, plus the current selection and highlight as observable
 * properties. Each method that changes the list updates all three collections before firing
 * list-data events, and most then call ensureSelection so that a command is selected whenever the
 * list is not empty. writeContent saves the commands in list order.
 */
package app.modbus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.events.ListDataSupport;
import javax.swing.event.ListDataListener;
import uk.co.norrotec.util.ObservableProperty;
import uk.co.norrotec.util.Property;
import xmlconfig.ElementWriter;
import xmlconfig.ValueParser;
import xmlconfig.XmlWriter;

final class CommandList implements ElementWriter {
final ArrayList commands;
/**
 * Keyed by each command's toString, so names must be unique and replaceCommand must re-key a
 * renamed command.
 */
private final Map commandsByName;
/**
 * Maps each command object, by identity, to its position; it is rebuilt after any removal or move
 * because positions shift.
 */
private final Map indexes;
final Property selection;
final Property highlight;
final RegisterComboModel listAdapter;
/**
 * Position to select when the selection is empty; it starts at -1 and is clamped by
 * ensureSelection.
 */
int selectedIndex;
private final ChangeSupport listeners;
final ListDataSupport dataEvents;

/**
 * Creates an empty command list.
 */

CommandList () {
	commands = new ArrayList ();
	commandsByName = new TreeMap ();
	indexes = new IdentityHashMap ();
	selection = new ObservableProperty (null);
	highlight = new ObservableProperty (null);
	listAdapter = new RegisterComboModel (this);
	listeners = new ChangeSupport ();
	dataEvents = new ListDataSupport ();
	selectedIndex = -1;

	selection.addListener (new SelectionListener (this));
}

final CommandState findByName (String name) {
	return ((CommandState) commandsByName.get (name));
}

/**
 * Returns the command at the given index.
 *
 * @return the command, or null if the index is beyond
 *         the end of the list.
 */

public final CommandState getCommand (int index) {
	// Negative indexes are not checked here and reach ArrayList.get, which throws.
	if (index >= commands.size ()) {
		return (null);
	}
	else {
		return ((CommandState) commands.get (index));
	}
}

public final int indexOf (CommandState ps) {
	// The argument must be this very object from the list; otherwise the lookup yields null and
	// unboxing it throws NullPointerException.
	return ((Integer) indexes.get (ps)).intValue ();
}

public final int getSize () { return (commands.size ()); }

final void ensureSelection () {
	int size = commands.size ();
	// Does nothing if a command is already selected or the list is empty. Example: with three
	// commands and selectedIndex 5 it selects the third, at index 2; with selectedIndex -1 it
	// selects the first.
	if (selection.get () == null && size != 0) {
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		else if (selectedIndex >= size) {
			selectedIndex = size - 1;
		}
		CommandState selected = getCommand (selectedIndex);
		selection.set (selected);
	}
}

private void rebuildIndex () {
	indexes.clear ();
	for (int i = 0; i < commands.size (); i++) {
		indexes.put (commands.get (i), Integer.valueOf (i));
	}
}

public final void replaceCommand (CommandState com,
			CommandState newCom) {
	int index = indexOf (com);
	commands.set (index, newCom);
	// The old name is removed before the new one is put, so a replacement with an unchanged name
	// keeps its entry.
	commandsByName.remove (com.toString ());
	commandsByName.put (newCom.toString (), newCom);
	Object removedIndex = indexes.remove (com);
	assert (removedIndex != null);
	assert (((Integer) removedIndex).intValue () == index);
	indexes.put (newCom, Integer.valueOf (index));
	
	// The selection moves to the replacement, so the same position stays selected.
	if (selection.get () == com) {
		selection.set (newCom);
	}

	dataEvents.fireContentsChanged (this, index, index);
}

public final void addCommand (CommandState newCom) {
	EventThreads.assertEventDispatchThread ();

	String comName = newCom.toString ();
	assert (commandsByName.get (comName) == null);
	int index = commands.size ();
	commands.add (newCom);
	commandsByName.put (comName, newCom);
	indexes.put (newCom, Integer.valueOf (index));

	dataEvents.fireIntervalAdded (this, index, index);
	
	// The first command added to an empty list becomes selected.
	ensureSelection ();
}

/**
 * Move a range of commands from one position to another.
 *
 * @param	start		index of first command to move.
 * @param	end		index of last command to move.
 * @param	target		index before which moved commands will be inserted.
 */

public final void moveRange (int start, int end, int target) {
	assert (start <= end) : "" + start + " " + end;
	assert (start >= 0) : start;
	assert (end < commands.size ()) : "" + end + " " + commands.size ();
	assert (target >= 0) : target;
	assert (target <= commands.size ())
		: "" + target + " " + commands.size ();

	CommandState [] moving = new CommandState [end - start + 1];

	// Each removal at start shifts the rest down, so repeating remove(start) takes the whole range
	// in order.
	for (int i = 0; i < moving.length; i++) {
		moving [i] = (CommandState) commands.remove (start);
	}

	rebuildIndex ();
	dataEvents.fireIntervalRemoved (this, start, end);
	
	// After the removal, positions past the range are smaller by its length. Example: with A B C D
	// E, start 1, end 2 and target 4, removing leaves A D E, target becomes 2, and the result is A
	// D B C E.
	if (target >= start) {
		target -= moving.length;
	}
	for (int i = 0; i < moving.length; i++) {
		commands.add (target + i, moving [i]);
	}
	
	rebuildIndex ();
	dataEvents.fireIntervalAdded (this, target, target + moving.length - 1);
}

public final void removeCommand (CommandState com) {
	EventThreads.assertEventDispatchThread ();
	
	// The selection is cleared first so that ensureSelection, run after the removal, picks the
	// command at selectedIndex clamped to the new size.
	selection.set (null);
	int index = indexOf (com);
	CommandState removed =
		(CommandState) commands.remove
		(index);
	assert (removed != null);
	removed = (CommandState) commandsByName.remove (com.toString ());
	assert (removed != null);
	rebuildIndex ();

	dataEvents.fireIntervalRemoved (this, index, index);

	ensureSelection ();
}

public final void clearCommands () {
	EventThreads.assertEventDispatchThread ();
	
	int end = commands.size ();
	// An empty list fires no event; selectedIndex is left as it was.
	if (end > 0) {
		selection.set (null);
		commands.clear ();
		commandsByName.clear ();
		indexes.clear ();
		dataEvents.fireIntervalRemoved (this, 0, end - 1);
	}
}

public final void addListener (ChangeListener cl) {
	listeners.addChangeListener (cl);
}

public final void fireStateChanged () {
	listeners.fireChange (this, false);
}

public final void addListDataListener (ListDataListener l) {
	dataEvents.addListDataListener (l);
}

public final Property getSelection () {
	return (selection);
}

/**
 * The command being sent, shown highlighted in the command table.
 */
public final Property getHighlight () {
	return (highlight);
}

public final void clearHighlight () {
	highlight.set (null);
}

/**
 * Called when a configuration has been loaded: selects a command and tells the listeners.
 */
final void loadFinished () {
	ensureSelection ();
	fireStateChanged ();
}

public final CommandSelector2 createSelector () {
	return (new CommandSelector2 (this));
}

@Override
public final void writeContent (XmlWriter xw) throws IOException {
	for (Iterator i = commands.iterator (); i.hasNext (); ) {
		CommandState com = (CommandState) i.next ();
		// Each command is written as an element named by its command type, in list order.
		xw.writeElement (com.getCommandName (), com);
	}
}

public final ValueParser createView (boolean cad) {
	return (new CommandSelector (this, cad));
}
}
