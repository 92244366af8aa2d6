/*
 * Tests field rules as a user meets them, each test building its widgets inside one event-thread
 * task. IntegerField and ControlPeer report errors to a MessagePanel, read back here from the
 * panel's HTML label. Text is set directly, and checkValue plays the commit that focus loss would
 * make. Listeners count changes to show which updates notify them: the tests expect a programmatic
 * set to notify no one and a user click or a valid commit to notify once.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * A field's rules as a user meets them: text is typed into the field's text component and
 * committed the way focus leaving the field commits it.
 */
class FieldValidationTest
{
   /**
    * Returns the first label whose text starts with "<html>", or an empty string when the panel
    * shows no such label.
    */
   private static String messageOf(MessagePanel panel)
   {
      for (Component c : panel.getComponents())
      {
         if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().startsWith("<html>"))
         {
            return ((JLabel) c).getText();
         }
      }
      return "";
   }

   private static void type(ValueEditor field, String text)
   {
      ((JTextField) field.getComponent()).setText(text);
   }

   @Test
   void integerFieldRefusesOutOfRangeAndWrongRadixThenTakesAValidValue() throws Exception
   {
      EventQueue.invokeAndWait(() ->
      {
         MessagePanel panel = new MessagePanel("status");
         // Range 1 to 65535 with 502 as the value to start from.
         IntegerField field = new IntegerField(panel, "Port", 1, 65535, 502);
         AtomicInteger changes = new AtomicInteger();
         field.addListener(new ChangeListener()
         {
            @Override
            public void onChange(ChangeEvent event)
            {
               // Silent events are skipped, so only user-facing changes are counted.
               if (!event.isSilent())
               {
                  changes.incrementAndGet();
               }
            }
         });

         type(field, "70000");
         assertFalse(field.checkValue());
         assertTrue(panel.isErrorShown());
         assertTrue(messageOf(panel).contains("Port: Must be a decimal integer in the range 1 to 65535"),
               messageOf(panel));
         // A refused entry leaves the last good value in place.
         assertEquals(502, field.getValue());

         field.setRadix(16);
         // Switching the radix reformats the current value: 502 is 1*256 + 15*16 + 6, so it shows
         // as 1f6.
         assertEquals("1f6", ((JTextField) field.getComponent()).getText());
         type(field, "12g");
         assertFalse(field.checkValue());
         // The message follows the radix, giving the upper bound 65535 as ffff.
         assertTrue(messageOf(panel).contains("Must be a hexadecimal integer in the range 1 to ffff"),
               messageOf(panel));

         type(field, "2A");
         assertTrue(field.checkValue());
         assertFalse(panel.isErrorShown());
         assertEquals(42, field.getValue());
         // Upper-case hex is accepted and shown again in lower case: 2A is 42 and is displayed as
         // 2a.
         assertEquals("2a", ((JTextField) field.getComponent()).getText());
         // Only the accepted commit of 42 counts; the refused entries and the radix switch do not.
         assertEquals(1, changes.get());
      });
   }

   @Test
   void typingRunsThePartialCheckWhichClearsAnOldErrorAndRefusesNothing() throws Exception
   {
      EventQueue.invokeAndWait(() ->
      {
         MessagePanel panel = new MessagePanel("status");
         ControlPeer host = new ControlPeer(panel, "Host", false);

         type(host, "   ");
         // Text of spaces alone counts as missing.
         assertFalse(host.checkValue());
         assertTrue(messageOf(panel).contains("Host: Value missing"), messageOf(panel));

         // Partial text, even text the full check would refuse, only clears the message.
         type(host, " ");
         // setText alone, with no checkValue, clears the message, so the field reacts to edits as
         // they happen.
         assertFalse(panel.isErrorShown());
         // The refused blank never became the value, which stays empty.
         assertEquals("", host.getValue());

         type(host, " plc1 ");
         assertTrue(host.checkValue());
         // The committed value has its surrounding spaces removed.
         assertEquals("plc1", host.getValue());

         IntegerField id = new IntegerField(panel, "Slave ID", 0, 247, 1);
         type(id, "300");
         assertFalse(id.checkValue());
         assertTrue(panel.isErrorShown());
         type(id, "-");
         // A lone minus sign could begin a valid number, so it clears the old error and leaves the
         // value 1 unchanged.
         assertFalse(panel.isErrorShown());
         assertEquals(1, id.getValue());
      });
   }

   @Test
   void checkBoxAndChoiceFieldsTellTheirListenersOfAUserChangeOnly() throws Exception
   {
      EventQueue.invokeAndWait(() ->
      {
         AtomicInteger changes = new AtomicInteger();
         ChangeListener counter = new ChangeListener()
         {
            @Override
            public void onChange(ChangeEvent event)
            {
               changes.incrementAndGet();
            }
         };
         CheckBoxField box = new CheckBoxField("Little-endian", false);
         box.addListener(counter);
         // Each choice pairs a value with its shown label; getValue returns the value, not the
         // label.
         ChoiceField choice = new ChoiceField("Parity", new Object[] {"none", "even", "odd"},
               new String[] {"None", "Even", "Odd"}, "even", false);
         choice.addListener(counter);
         assertEquals("even", choice.getValue());

         box.setValue(Boolean.TRUE);
         choice.setValue("odd");
         // Setting values from code notifies no listener.
         assertEquals(0, changes.get());

         box.checkBox.doClick();
         assertEquals(Boolean.FALSE, box.getValue());
         choice.combo.setSelectedIndex(0);
         assertEquals("none", choice.getValue());
         // The click and the selection each notify once, for a total of two.
         assertEquals(2, changes.get());
      });
   }
}
