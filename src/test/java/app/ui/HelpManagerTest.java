/*
 * Checks that help topics open from the class path at the right anchor, through a page's help
 * action and through the Error Help button of a MessagePanel error. Each test asks for a topic on
 * the event thread. shownPage then polls the frames until the one with the given title holds a
 * loaded page whose HTML contains the anchor in its URL. Every window is disposed after each test
 * so frames never pile up between tests.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import uk.co.norrotec.util.ObservableProperty;

/**
 * Help topics open from the class path, through the routes the program gives them: a page's help
 * action, and the Error Help button of a message with a help id.
 */
class HelpManagerTest
{
   @AfterEach
   void closeWindows() throws Exception
   {
      EventQueue.invokeAndWait(() ->
      {
         for (Window w : Window.getWindows())
         {
            w.dispose();
         }
      });
   }

   /**
    * Depth-first search for the first component of the type; when text is given, the component is
    * also cast to AbstractButton and its label must match.
    */
   private static <T> T find(Container root, Class<T> type, String text)
   {
      for (Component c : root.getComponents())
      {
         if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
         {
            return type.cast(c);
         }
         if (c instanceof Container)
         {
            T found = find((Container) c, type, text);
            if (found != null)
            {
               return found;
            }
         }
      }
      return null;
   }

   private static boolean hasAnchor(JEditorPane pane, String name)
   {
      // Walks every A tag of the loaded HTML document, looking for one whose NAME attribute
      // matches.
      for (HTMLDocument.Iterator i = ((HTMLDocument) pane.getDocument()).getIterator(HTML.Tag.A); i.isValid(); i.next())
      {
         if (name.equals(i.getAttributes().getAttribute(HTML.Attribute.NAME)))
         {
            return true;
         }
      }
      return false;
   }

   /** The page shown in the help window, once loaded with the anchor it names. */
   private static URL shownPage(String title) throws Exception
   {
      AtomicReference<URL> page = new AtomicReference<>();
      // Polls up to 100 times with a 50 ms pause, about 5 seconds, because pages load in the
      // background.
      for (int i = 0; i < 100 && page.get() == null; ++i)
      {
         EventQueue.invokeAndWait(() ->
         {
            for (Frame f : Frame.getFrames())
            {
               if (f.isVisible() && title.equals(f.getTitle()))
               {
                  JEditorPane pane = find(((JFrame) f).getContentPane(), JEditorPane.class, null);
                  // Requires the anchor to be present in the document, not just in the URL, so the
                  // page has been parsed before it counts as shown.
                  if (pane.getPage() != null && hasAnchor(pane, pane.getPage().getRef()))
                  {
                     page.set(pane.getPage());
                  }
               }
            }
         });
         Thread.sleep(50);
      }
      assertNotNull(page.get(), "no help window showing a page at its anchor");
      return page.get();
   }

   @Test
   void aPageHelpActionOpensItsPageAtTheAnchor() throws Exception
   {
      EventQueue.invokeAndWait(() ->
      {
         HelpManager help = new HelpManager(null, "Tester - Help", new ObservableProperty(Boolean.FALSE));
         // The part before the hash names the page and the part after it names the anchor:
         // help/settings.html at big_values.
         help.createHelpAction("settings#big_values").actionPerformed(null);
      });
      URL page = shownPage("Tester - Help");
      assertTrue(page.getPath().endsWith("help/settings.html"), page.toString());
      assertEquals("big_values", page.getRef());
   }

   @Test
   void errorHelpOpensTheTroubleshootEntryOfTheMessage() throws Exception
   {
      EventQueue.invokeAndWait(() ->
      {
         HelpManager help = new HelpManager(null, "Tester - Help", new ObservableProperty(Boolean.FALSE));
         // The message's help id is appended to this prefix, so S307 leads to troubleshoot.html at
         // anchor S307.
         help.setTroubleshootPrefix("troubleshoot#");
         // Given the help manager, the panel shows an Error Help button for an error that has a
         // help id.
         MessagePanel status = new MessagePanel("status", help);
         status.showError("S307", "Invalid data received: Invalid LRC 12 (should be 34)");
         find(status, AbstractButton.class, "Error Help").doClick();
      });
      URL page = shownPage("Tester - Help");
      assertTrue(page.getPath().endsWith("help/troubleshoot.html"), page.toString());
      assertEquals("S307", page.getRef());
   }
}
