/*
 * Checks that CrashHandler, given an exception from a thread other than the event thread, shows an
 * error dialog there, titled after the name it was built with. The worker calls the handler
 * directly and records anything it throws. The test then polls the open windows for the dialog and
 * reads its labels.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class CrashHandlerTest
{
   /**
    * Collects the text of every JLabel below root, depth first, one per line.
    */
   private static String texts(Container root)
   {
      StringBuilder sb = new StringBuilder();
      for (Component c : root.getComponents())
      {
         if (c instanceof JLabel)
         {
            sb.append(((JLabel) c).getText()).append('\n');
         }
         if (c instanceof Container)
         {
            sb.append(texts((Container) c));
         }
      }
      return sb.toString();
   }

   @Test
   void anExceptionOffTheEventThreadIsShownOnIt() throws Exception
   {
      CrashHandler handler = new CrashHandler("Tester");
      AtomicReference<Throwable> thrown = new AtomicReference<>();
      Thread worker = new Thread(() ->
      {
         try
         {
            // Called directly rather than by throwing, so the handler's own failure would be
            // caught below and fail the test.
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("register table lost"));
         }
         catch (Throwable t)
         {
            thrown.set(t);
         }
      }, "Backend-Pool-1");
      worker.start();
      // Waits at most 5 seconds; the handler must return without throwing.
      worker.join(5000);
      assertNull(thrown.get());

      AtomicReference<JDialog> shown = new AtomicReference<>();
      // Polls up to 100 times at 50 ms, about 5 seconds, because the dialog appears later on the
      // event thread.
      for (int i = 0; i < 100 && shown.get() == null; ++i)
      {
         Thread.sleep(50);
         for (Window w : Window.getWindows())
         {
            if (w instanceof JDialog && w.isShowing() && "Tester - Error".equals(((JDialog) w).getTitle()))
            {
               shown.set((JDialog) w);
            }
         }
      }
      assertNotNull(shown.get(), "no error dialog");
      String text = texts(shown.get().getContentPane());
      // The dialog must name both the message and the worker's thread.
      assertTrue(text.contains("register table lost") && text.contains("Backend-Pool-1"), text);
      // Disposed on the event thread so the dialog does not stay open for later tests.
      EventQueue.invokeAndWait(() -> shown.get().dispose());
   }
}
