/*
 * Shows trace output in a read-only text area inside its own frame, with Clear and Save buttons.
 * onEvent does not touch Swing itself; it queues an AppendLineTask, while the other public methods
 * assert they run on the event dispatch thread. lineAt reads the lines list by the text area's
 * line number at an offset, so mouse, caret and help handlers can map a position to a stored
 * entry. A Swing timer started in the constructor calls AutoScrollListener every 100 ms.
 */
package app.modbus;

import app.ui.FrameContainer;
import app.ui.FrameWindow;
import app.ui.UiSupport;
import app.ui.WindowHandler;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import app.events.EventThreads;
import modbus.StatusListener;

/**
 * Modbus tracing window.
 */
public final class TraceWindow implements WindowHandler, StatusListener {
    long lastUpdate;
    private JButton clearButton;
    JTextArea textArea;
    final String lineSeparator;
    JScrollPane scrollPane;
    int updateCount;
    FrameWindow frame;
    final CommandHost appContext;

    /**
     * This raw list is read by lineAt, which casts entries to String; get on a LinkedList walks
     * the list, so the cost grows with the line index.
     */
    LinkedList lines;
    Highlighter.HighlightPainter highlightPainter;
    Object highlight;

    String lineAt(int offset) {
        try {
            int i = textArea.getLineOfOffset(offset);
            // Returns null when the line at the offset has no stored entry, or when the text area
            // rejects the offset.
            if (i < 0 || i >= lines.size()) {
                return null;
            }

            return (String) lines.get(i);
        } catch (BadLocationException _ex) {
            return null;
        }
    }

    @Override
    public final void onWindow(FrameContainer _container) {
        // Moves focus to Clear and hides the container without disposing it; close is what
        // disposes the frame.
        clearButton.requestFocusInWindow();
        _container.setVisible(false);
    }

    public TraceWindow(CommandHost appContext) {
        EventThreads.assertEventDispatchThread();
        this.appContext = appContext;
        // The platform line separator is read once and kept for the window's lifetime.
        lineSeparator = System.getProperty("line.separator");
        lastUpdate = 0L;
        updateCount = 0;
        lines = new LinkedList();
        frame = FrameWindow.create(this.appContext.getFrame());
        frame.setHandler(this);
        frame.setTitle(this.appContext.getAppInfo().getName() + " - Trace Output");

        clearButton = frame.addButton("Clear", "Clear trace", new ClearOutputListener(this));
        clearButton.setMnemonic(KeyEvent.VK_C);

        JButton saveButton = frame.addButton("Save", "Save trace to file", new RefreshListener5(this));
        saveButton.setMnemonic(KeyEvent.VK_S);

        frame.pack();
        frame.setHelpTopic(this.appContext.getAction("tracing"));

        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setDragEnabled(true);

        scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(580, 480));
        frame.setContent(scrollPane);

        // Uses the error background colour; no highlight exists until one is added.
        highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(UiSupport.errorBackground);
        highlight = null;
        textArea.addMouseListener(new TableClickListener(this));
        textArea.addMouseMotionListener(new TableCursorListener(this));
        textArea.addCaretListener(new CaretHighlighter(this));
        // The space key in the text area runs ErrorHelpAction.
        UiSupport.bindKey(textArea, "ERROR_HELP", KeyEvent.VK_SPACE, 0, new ErrorHelpAction(this));
        textArea.addFocusListener(new CaretFocusListener(this));

        // The Swing timer fires on the event dispatch thread every 100 ms from construction on.
        Timer timer = new Timer(100, new AutoScrollListener(this));
        timer.start();
    }

    @Override
    public final void onEvent(String direction, String message) {
        // Queuing the append keeps text area changes on the event dispatch thread whatever thread
        // reports the event.
        EventQueue.invokeLater(new AppendLineTask(this, message, direction));
    }

    public final void writeTo(BufferedWriter writer) throws IOException {
        EventThreads.assertEventDispatchThread();
        // Writes the whole text area as one string; the caller owns the writer and its flushing.
        writer.write(textArea.getText());
    }

    public final void show() {
        EventThreads.assertEventDispatchThread();
        frame.show();
    }

    public final void close() {
        EventThreads.assertEventDispatchThread();
        frame.dispose();
    }

    // Always resets the counter to zero, whatever count is passed.
    static int resetUpdateCount(TraceWindow window, int count) {
        window.updateCount = 0;
        return 0;
    }

    // Shows help for the trace line under the caret, if there is one.
    static void showLineHelp(TraceWindow window) {
        // Uses the caret position, so the keyboard action gives help for the caret's line, not the
        // mouse position.
        String line = window.lineAt(window.textArea.getCaretPosition());
        if (line != null) {
            window.appContext.getHelpManager().showRelativeTopic(line);
        }
    }

    /**
     * Static pass-through to lineAt, with the same null results.
     */
    static String lineAtOffset(TraceWindow window, int offset) {
        return window.lineAt(offset);
    }
}
