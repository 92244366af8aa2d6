package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import app.events.EventThreads;
import uk.co.norrotec.util.ExceptionText;

/**
 * A window to display help pages similar to a simple web browser.
 */
public class HelpBrowser implements PageLoader {
	IconFrame frame;
	JEditorPane pageView;
	/**
	 * history and scrollPositions are parallel lists indexed by historyIndex. Entries at
	 * historyCount and beyond are forward pages that can no longer be reached.
	 */
	private ArrayList history; // The full URL of each entry in our history
	private ArrayList scrollPositions; // The vertical scroll position for each entry in the history
	/**
	 * -1 while the history is empty.
	 */
	int historyIndex; // The index of the current page in the history
	int historyCount; // The total number of pages in the history
	private Action backAction; // The action to go back to the previous page
	private Action forwardAction; // The action to go forward to the next page
	private JScrollPane scrollPane;
	JScrollBar scrollBar;

	public HelpBrowser(FrameContainer container) {
		EventThreads.assertEventDispatchThread();

		// Create the frame and an empty history
		frame = IconFrame.create(container);
		// Must come first so the history exists before any page is pushed.
		resetHistory();

		pageView = new JEditorPane();
		pageView.setEditable(false);
		pageView.setDragEnabled(true);
		pageView.setEditorKit(new HtmlEditorKit());
		pageView.addHyperlinkListener(new HyperlinkHandler(this));
		pageView.setBorder(BorderFactory.createLoweredBevelBorder());
		scrollPane = new JScrollPane(pageView);
		scrollBar = scrollPane.getVerticalScrollBar();

		// Layout the frame's content
		Container contentPane = frame.getContentPane();
		contentPane.add(scrollPane);

		// Add a toolbar
		JToolBar toolbar = new JToolBar();
		JButton button;

		backAction = new ResetAction(this, "Back");
		backAction.putValue(Action.SHORT_DESCRIPTION, "Go back one page");
		backAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_B);
		button = new JButton(backAction);
		// Toolbar buttons take no focus, so keyboard focus stays on the page.
		button.setFocusable(false);
		toolbar.add(button);

		forwardAction = new ApplyAction2(this, "Forward");
		forwardAction.putValue(Action.SHORT_DESCRIPTION, "Go forward one page");
		forwardAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_F);
		button = new JButton(forwardAction);
		button.setFocusable(false);
		toolbar.add(button);

		toolbar.addSeparator();

		DialogCloseAction closeAction = new DialogCloseAction(this, "Close");
		button = new JButton(closeAction);
		button.setFocusable(false);
		toolbar.add(button);
		contentPane.add(toolbar, BorderLayout.NORTH);

		// Add keyboard shortcuts and finish
		JRootPane rootPane = frame.getRootPane();
		// Bound on the root pane so the keys work wherever focus is inside the frame.
		UiSupport.bindKey(rootPane, "BACK_KEY", KeyEvent.VK_LEFT, InputEvent.ALT_MASK, backAction);
		UiSupport.bindKey(rootPane, "FORWARD_KEY", KeyEvent.VK_RIGHT, InputEvent.ALT_MASK, forwardAction);
		UiSupport.bindKey(rootPane, "ESCAPE_KEY", KeyEvent.VK_ESCAPE, 0, closeAction);

		UiSupport.bindTooltip(rootPane);
		frame.addWindowListener(new CloseListener(this));
		frame.setSize(700, 640);
	}

	public final void setTitle(String title) {
		frame.setTitle(title);
	}

	final void showCurrentPage() {
		assert EventQueue.isDispatchThread();

		URL url = (URL)history.get(historyIndex);
		// Null for a page whose position was never saved; ValueUpdater then receives null.
		Integer scrollPosition = (Integer)scrollPositions.get(historyIndex);
		try {
			pageView.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			pageView.setPage(url);

			// Restore the saved scroll position later on the event thread
			EventQueue.invokeLater(new ValueUpdater(this, scrollPosition));
			backAction.setEnabled(historyIndex > 0);
			forwardAction.setEnabled(historyIndex < historyCount - 1);
		} catch (Exception e) {
			pageView.setCursor(Cursor.getDefaultCursor());
			pageView.setContentType("text/plain");
			pageView.setText("Can't display page " + url);
		}

		// Un-minimise and show the frame, whether or not loading failed.
		frame.setExtendedState(JFrame.NORMAL);
		frame.setVisible(true);
	}

	final void saveScrollPosition() {
		assert EventQueue.isDispatchThread();

		// Nothing to save while the history is empty.
		if (historyIndex >= 0) {
			Integer position = new Integer(scrollBar.getValue());
			scrollPositions.set(historyIndex, position);
		}
	}

	/**
	 * Empty the back/forward history.
	 */
	final void resetHistory() {
		assert EventQueue.isDispatchThread();

		history = new ArrayList();
		scrollPositions = new ArrayList();
		historyIndex = -1;
		historyCount = 0;
	}

	/**
	 * Add a page (URL) to the history after the current one and show it.
	 */
	private void pushPage(URL url) {
		assert EventQueue.isDispatchThread();

		// Saved before advancing so the page being left keeps its position.
		saveScrollPosition();
		historyIndex += 1;
		// Pushing drops the forward pages by shrinking the count. For example, with 3 pages at
		// index 0, a push gives index 1 and count 2. The lists are not trimmed, so the inserts
		// shift old entries past the count.
		historyCount = historyIndex + 1;
		history.add(historyIndex, url);
		scrollPositions.add(historyIndex, null);
		showCurrentPage();
	}

	// Implement PageLoader

	@Override
	public final void showMessage(String path, String anchor) {
		EventThreads.assertEventDispatchThread();

		try {
			// A class-path resource is tried first; otherwise path must be a complete URL.
			URL url = HelpBrowser.class.getClassLoader().getResource(path);
			if (url == null) {
				url = new URL(path);
			}
			if (anchor != null) {
				// Resolving "#anchor" against the URL replaces any fragment it already has.
				url = new URL(url, "#" + anchor);
			}
			pushPage(url);
		} catch (MalformedURLException e) {
			pageView.setContentType("text/plain");
			pageView.setText("Bad page '" + path + "': " + ExceptionText.describe(e));
			// Restore the window if it was minimised
			frame.setExtendedState(JFrame.NORMAL);
			frame.setVisible(true);
		}
	}

	static void openPage(HelpBrowser browser, URL url) {
		browser.pushPage(url);
	}

	static void goBack(HelpBrowser browser) {
		assert EventQueue.isDispatchThread();

		// Does nothing at the start of the history; goForward likewise does nothing at the end.
		if (browser.historyIndex > 0) {
			browser.saveScrollPosition();
			browser.historyIndex--;
			browser.showCurrentPage();
		}
	}

	static void goForward(HelpBrowser browser) {
		assert EventQueue.isDispatchThread();

		if (browser.historyIndex < browser.historyCount - 1) {
			browser.saveScrollPosition();
			browser.historyIndex++;
			browser.showCurrentPage();
		}
	}

	static void close(HelpBrowser browser) {
		assert EventQueue.isDispatchThread();

		// Clearing the history means the next opening starts with no back or forward pages.
		browser.resetHistory();
		browser.frame.setVisible(false);
	}
}
