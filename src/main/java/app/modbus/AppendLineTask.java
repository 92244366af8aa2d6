package app.modbus;

import javax.swing.text.BadLocationException;

/**
 * Adds another line to the trace text
 */
final class AppendLineTask implements Runnable {

	AppendLineTask(final TraceWindow owner, final String line1,
			final String line2) {
		console = owner;
		line = line1;
		textLine = line2;
	}

	@Override
	public final void run() {

		// Remove oldest line if the maximum line count has been reached
		if (console.updateCount >= 1000) {
			// Removes the text up to the start of the second line, which is the oldest line.
			try {
				final int pos = console.textArea.getLineStartOffset(1);
				console.textArea.replaceRange("", 0, pos);
			} catch (final BadLocationException e) {
			}
			// The stored line is removed even if the text could not be trimmed, so the two can
			// drift apart.
			console.lines.removeFirst();
		}

		// Add new text to trace
		console.textArea.append(line + console.lineSeparator);
		console.lines.add(textLine);
		// updateCount is never reduced here, so once it reaches 1000 every later append trims one
		// line.
		console.updateCount += 1;
		// AutoScrollListener only scrolls within 500 ms of this time.
		console.lastUpdate = System.currentTimeMillis();
	}

	private TraceWindow console;
	private String line;
	private String textLine;
}
