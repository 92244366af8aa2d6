/*
 * Checks that ObservableProperty notifies listeners on the AWT dispatch thread, once for each real
 * change.
 */
package uk.co.norrotec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ObservablePropertyTest
{
	@Test
	void listenersHearEachRealChangeOnTheDispatchThread() throws Exception
	{
		ObservableProperty retries = new ObservableProperty(2);
		List<Object> heard = Collections.synchronizedList(new ArrayList<Object>());
		retries.addListener(event -> heard.add(EventQueue.isDispatchThread()
		        ? ((Property) event.getSource()).get()
		        : "not on the dispatch thread"));

		// Of these three calls only the first set(3) changes the value; the other two repeat the
		// value already held.
		retries.set(2);
		retries.set(3);
		retries.set(3);
		// Runs only after everything already queued on the dispatch thread, so notifications
		// queued by the calls above arrive before the assertion.
		EventQueue.invokeAndWait(() -> {});

		assertEquals(List.of(3), heard);
	}
}
