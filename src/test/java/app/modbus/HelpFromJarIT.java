package app.modbus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.Test;

/**
 * The help viewer as a user meets it: run after the package phase, from the built jar,
 * where the help pages are; a click on a link in the manual opens its page, Back returns.
 */
class HelpFromJarIT {

	@Test
	void manualLinkOpensItsPageAndBackReturns() throws Exception {
		// This runs from the packaged jar, so the help pages are read from inside it.
		Gui.tempHome();
		MainFrame main = Gui.startBehindRegistration(false);
		String title = main.appInfo.getName() + " - Help";
		Gui.onEdt(() -> {
			// This uses the Help menu, fifth in the bar, and its first item, the manual.
			main.frame.getJMenuBar().getMenu(4).getItem(0).doClick();
			return null;
		});
		assertTrue(Gui.waitFor(() -> page(title).endsWith("/help/manual.html")), () -> page(title));
		// A "jar:" URL shows that the page came from inside the jar and not from the file system.
		assertTrue(page(title).startsWith("jar:"), page(title));

		Gui.onEdt(() -> {
			JEditorPane pane = Gui.find((JFrame) Gui.frame(title), JEditorPane.class).get(0);
			HTMLDocument.Iterator link = ((HTMLDocument) pane.getDocument()).getIterator(HTML.Tag.A);
			// Anchors are walked until the one whose href is settings.html.
			while (!"settings.html".equals(link.getAttributes().getAttribute(HTML.Attribute.HREF)))
				link.next();
			// One character past the start and half a line down puts the point inside the link
			// text, not on its edge.
			Rectangle at = pane.modelToView2D(link.getStartOffset() + 1).getBounds();
			// The click is dispatched straight to the pane. For a non-editable HTML pane, the
			// editor kit turns it into a hyperlink event.
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					at.x + 1, at.y + at.height / 2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertTrue(Gui.waitFor(() -> page(title).endsWith("/help/settings.html")), () -> page(title));

		Gui.onEdt(() -> {
			JButton back = Gui.button((JFrame) Gui.frame(title), "Back");
			assertTrue(back.isEnabled());
			back.doClick();
			return null;
		});
		assertTrue(Gui.waitFor(() -> page(title).endsWith("/help/manual.html")), () -> page(title));
		Gui.close(main);
	}

	/** The page that the showing help window holds, or "" (on the event thread). */
	private static String page(String title) {
		java.awt.Frame help = Gui.frame(title);
		if (help == null)
			return "";
		URL url = Gui.find((JFrame) help, JEditorPane.class).get(0).getPage();
		return url == null ? "" : url.toString();
	}
}
