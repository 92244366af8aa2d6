package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;

import app.events.EventThreads;

/**
 * Scrolls the trace window to the end shortly after text has been written to
 * it.
 */
final class AutoScrollListener implements ActionListener {

	/**
	 * Creates a new <code>AutoScrollListener</code>
	 * 
	 * @param owner
	 *            The owning trace window
	 */
	AutoScrollListener(final TraceWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Must run on the event dispatch thread because it moves a Swing scroll bar.
		EventThreads.assertEventDispatchThread();

		// Only scroll within 500 ms of the last write to the trace
		final long now = System.currentTimeMillis();
		// This is the scroll deadline: a write at 1000 ms allows scrolling only until 1499 ms.
		final long lastScrolled = owner.lastUpdate + 500L;
		if (now >= lastScrolled) return;

		// Don't scroll while the user is dragging the scroll bar
		final JScrollBar scrollBar = owner.scrollPane.getVerticalScrollBar();
		final boolean adjusting = scrollBar.getValueIsAdjusting();
		// Scrolling while the user drags would fight the drag.
		if (adjusting) return;

		// Scroll to the end of the trace window
		final int maximum = scrollBar.getMaximum();
		// Setting the maximum moves the view to the newest line.
		scrollBar.setValue(maximum);
	}

	private TraceWindow owner;
}
