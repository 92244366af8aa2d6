/*
 * Opens the registration window through RegistrationManager.startRegistration on the event thread
 * and checks its first two pages as a user would meet them. Before each test user.home points at a
 * fresh temporary folder, and after each test every open window is disposed and the real home is
 * put back, so no test sees another's windows. The helpers find the one visible page card in the
 * frame with the expected title, then locate controls inside it by button text or by the label
 * that names a field. The callback passed to startRegistration only sets a flag, which the tests
 * check stays unset while no valid key has been entered.
 */
package app.licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the registration dialog from its real entry, RegistrationManager.startRegistration, with
 * user.home in a temporary folder. The only states met are those the dialog's own pages create.
 */
class RegistrationDialogTest
{
   /**
    * visiblePage matches this title exactly, so a frame with any other title is ignored; it begins
    * with the product name that start() passes in.
    */
   private static final String TITLE = "Tester Registration - Acmesoft";

   /**
    * JUnit injects a new empty folder for each test method and removes it afterwards.
    */
   @TempDir
   Path home;

   /**
    * Saved before the property is replaced, so closeDialog can restore it for later test classes
    * in the same JVM.
    */
   private String realHome;
   /**
    * Set only by the callback handed to startRegistration; a new instance per test starts false.
    */
   private final AtomicBoolean called = new AtomicBoolean();

   /**
    * The property must be replaced before start() runs, so that any lookup of user.home made while
    * the dialog opens sees the empty temporary folder.
    */
   @BeforeEach
   void useTemporaryHome()
   {
      realHome = System.getProperty("user.home");
      System.setProperty("user.home", home.toString());
   }

   @AfterEach
   void closeDialog() throws Exception
   {
      // Dispose rather than Cancel: Cancel ends the process when the program may not run.
      EventQueue.invokeAndWait(() ->
      {
         // Window.getWindows includes owned dialogs such as a leftover message box as well as the
         // registration frame, so both are closed.
         for (Window w : Window.getWindows())
         {
            w.dispose();
         }
      });
      // Restored only after the windows are gone, because the dispose task above has already run
      // to completion when invokeAndWait returns.
      System.setProperty("user.home", realHome);
   }

   @Test
   void firstStartShowsFirstEvaluationPage() throws Exception
   {
      Container page = start();
      // text() collapses whitespace, so the phrase matches even where the page markup breaks it
      // across lines.
      assertTrue(text(page).contains("evaluation keys are free"));
      assertFalse(button(page, "Continue").isEnabled());
      assertTrue(field(page, "User").isEditable());
      assertTrue(field(page, "Licence").isEditable());
      // Opening the dialog alone must not report a registration.
      assertFalse(called.get());
   }

   @Test
   void continueStaysDisabledWhileANameIsEmpty() throws Exception
   {
      Container page = start();
      JButton next = button(page, "Continue");
      // Each edit runs through invokeAndWait, so the field's listeners have run before isEnabled
      // is read on the test thread: User alone keeps Continue off, adding Company turns it on, and
      // a User of only spaces turns it off again.
      EventQueue.invokeAndWait(() -> field(page, "User").setText("Ann"));
      assertFalse(next.isEnabled());
      EventQueue.invokeAndWait(() -> field(page, "Company").setText("None"));
      assertTrue(next.isEnabled());
      EventQueue.invokeAndWait(() -> field(page, "User").setText("   "));
      assertFalse(next.isEnabled());
   }

   @Test
   void invalidKeyIsRefusedWithoutCallback() throws Exception
   {
      Container first = start();
      EventQueue.invokeAndWait(() ->
      {
         field(first, "User").setText("Ann");
         field(first, "Company").setText("None");
         button(first, "Continue").doClick();
      });
      // Continue replaces the first card, so the page is looked up again rather than reusing
      // first.
      Container keyPage = visiblePage();
      assertTrue(text(keyPage).contains("evaluation registration key"));
      EventQueue.invokeAndWait(() -> field(keyPage, "Key").setText("not-a-key"));
      // The refusal is a modal message, so Register is clicked without waiting for it.
      EventQueue.invokeLater(() -> button(keyPage, "Register").doClick());
      // Polls from the test thread, since the event thread is busy inside the modal message until
      // it is disposed.
      JDialog message = waitForMessage();
      // A null text in find matches the first JOptionPane in the dialog, whatever its wording.
      assertEquals("Invalid key", ((JOptionPane)find(message, JOptionPane.class, null)).getMessage());
      // Disposing the modal message lets the invokeLater task that clicked Register return.
      EventQueue.invokeAndWait(message::dispose);
      assertFalse(called.get());
      // The key page stays up after a refused key.
      assertTrue(keyPage.isShowing());
   }

   private Container start() throws Exception
   {
      EventQueue.invokeAndWait(() -> RegistrationManager.startRegistration(31, "2.0", "Tester",
         registered -> called.set(true)));
      return visiblePage();
   }

   private static Container visiblePage() throws Exception
   {
      // Carries the found card out of the event-thread task to the test thread.
      AtomicReference<Container> page = new AtomicReference<>();
      EventQueue.invokeAndWait(() ->
      {
         for (Frame f : Frame.getFrames())
         {
            if (f.isShowing()  &&  TITLE.equals(f.getTitle()))
            {
               // The cards are direct children of the content pane; if more than one were visible,
               // the last one found would be returned.
               for (Component c : ((javax.swing.JFrame)f).getContentPane().getComponents())
               {
                  if (c.isVisible())
                  {
                     page.set((Container)c);
                  }
               }
            }
         }
      });
      assertNotNull(page.get(), "no registration page showing");
      return page.get();
   }

   private static JDialog waitForMessage() throws Exception
   {
      // Waits up to 100 rounds of 100 ms, about ten seconds, and returns the first showing JDialog
      // of any kind.
      for (int i = 0; i < 100; i++)
      {
         for (Window w : Window.getWindows())
         {
            if (w instanceof JDialog  &&  w.isShowing())
            {
               return (JDialog)w;
            }
         }
         Thread.sleep(100);
      }
      throw new AssertionError("no message shown");
   }

   private static JButton button(Container page, String text)
   {
      JButton b = (JButton)find(page, JButton.class, text);
      assertNotNull(b, text);
      return b;
   }

   private static JTextField field(Container page, String label)
   {
      JLabel l = (JLabel)find(page, JLabel.class, label);
      assertNotNull(l, label);
      // The field is the component the label was set up to name; a label without one gives null
      // here.
      return (JTextField)l.getLabelFor();
   }

   private static String text(Container page)
   {
      StringBuilder all = new StringBuilder();
      for (Component c : page.getComponents())
      {
         if (c instanceof JEditorPane)
         {
            // Runs of whitespace, line breaks included, become one space, so phrases can be
            // searched for as plain text.
            all.append(((JEditorPane)c).getText().replaceAll("\\s+", " "));
         }
      }
      return all.toString();
   }

   /**
    * Searches depth first and checks each component before descending into it, so an outer match
    * wins over a nested one. Text is read from a JButton, or otherwise by casting to JLabel, so
    * callers pass only those types or a null text.
    */
   private static Component find(Container parent, Class<?> type, String text)
   {
      for (Component c : parent.getComponents())
      {
         if (type.isInstance(c)  &&  (text == null
            ||  text.equals(c instanceof JButton ? ((JButton)c).getText() : ((JLabel)c).getText())))
         {
            return c;
         }
         if (c instanceof Container)
         {
            Component found = find((Container)c, type, text);
            if (found != null)
            {
               return found;
            }
         }
      }
      return null;
   }
}
