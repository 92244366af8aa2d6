package app.modbus;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

/**
 * Maintains a highlight around the trace line that the cursor is in.
 */
final class CaretHighlighter implements CaretListener {

	/**
	 * Creates a new <code>CaretHighlighter</code>
	 * 
	 * @param owner
	 *            The owning trace window
	 */
	CaretHighlighter(final TraceWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void caretUpdate(final CaretEvent event) {
		int pos;

		try {
			pos = event.getDot();
			final String line = owner.lineAt(pos);
			final Highlighter h = owner.textArea.getHighlighter();
			// The old highlight is removed first, so at most one line is highlighted at a time.
			if (owner.highlight != null) {
				h.removeHighlight(owner.highlight);
				owner.highlight = null;
			}
			// A null line means no trace line at the caret, leaving nothing highlighted.
			if (line != null) {
				final int l = owner.textArea.getLineOfOffset(pos);
				final int start = owner.textArea.getLineStartOffset(l);
				// The end is the start of the next line, so the newline is included; a failing
				// offset lookup leaves no highlight.
				final int end = owner.textArea.getLineStartOffset(l + 1);
				owner.highlight = h.addHighlight(start, end,
						owner.highlightPainter);
			}
		} catch (final BadLocationException e) {
		}
	}

	private TraceWindow owner;
}
